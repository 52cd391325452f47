// Stand-in for Minecraft's ResourceLocation: a checked namespace:path id.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    /** Takes {@code namespace:path}, or a bare path in the minecraft namespace. */
    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        namespace = colon >= 1 ? id.substring(0, colon) : "minecraft";
        path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]*")) {
            // Throws IllegalArgumentException here, whereas Minecraft's ResourceLocation throws
            // its own ResourceLocationException on an invalid id.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + id);
        }
    }

    public String m_135827_() {
        return namespace;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && toString().equals(location.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
