// Stand-in for Forge's IConfigSpec: what a config file is checked against and handed to once loaded.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Puts defaults in for missing or invalid values and sets the comments. */
    void correct(CommentedConfig config);

    void acceptConfig(CommentedConfig config);
}
