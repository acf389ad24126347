package unnamed;

final class NullSentinel {
    private NullSentinel() {
    }

    NullSentinel(byte b) {
        this();
    }

    /**
     * Equal to null and to itself, matching how it prints as "null".
     */
    public final boolean equals(Object o) {
        if (o == null || o == this) {
            return true;
        }
        return false;
    }

    public final String toString() {
        return "null";
    }
}
