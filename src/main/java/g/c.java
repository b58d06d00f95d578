/*
 * Holds a pair in two final fields with value equality. equals compares both parts with null-safe
 * checks, hashCode is 31 times the first hash plus the second, with null counting as 0, and
 * toString prints "(first, second)".
 */
package g;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class c<A, B> implements Serializable {
    public final A b;
    public final B c;

    public c(A first, B second) {
        this.b = first;
        this.c = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof c) {
                c other = (c) o;
                return Intrinsics.areEqual(this.b, other.b) && Intrinsics.areEqual(this.c, other.c);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A first = this.b;
        // Example: if the first part hashes to 2 and the second to 5, the result is 2 × 31 + 5 =
        // 67.
        int hashCode = ((first != null ? first.hashCode() : 0) * 31);
        B second = this.c;
        return hashCode + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + this.b + ", " + this.c + ")";
    }
}
