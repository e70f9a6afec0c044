/*
 * Parses the dotted text once into an int array and orders versions part by part numerically,
 * keeping the original text and registry key for display.
 */
package co.melnoria.plantview.local.components.io.utils;

/**
 * A dotted numeric version (e.g. 1.4.2) read from a registry key name, with the key it was read from.
 * Parts that are not numbers count as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;
    private final String registry;
    private final int[] parts;

    private Version(String version, String registry) {
        this.version = version;
        this.registry = registry;
        // split drops trailing empty tokens, so "1.2." parses as [1, 2].
        String[] tokens = version.trim().split("\\.");
        this.parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            try {
                parts[i] = Integer.parseInt(tokens[i].trim());
            } catch (NumberFormatException x) {
                // Example: "2.x.5" parses as [2, 0, 5].
                parts[i] = 0;
            }
        }
    }

    public static Version of(String version, String registryKeyPath) {
        return new Version(version, registryKeyPath);
    }

    public String getRegistry() {
        return registry;
    }

    @Override
    public int compareTo(Version other) {
        // Missing parts count as 0, so 1.4 compares equal to 1.4.0, and 1.10 ranks above 1.9.
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Version [version=" + version + ", registry=" + registry + "]";
    }
}
