/*
 * Counter update adding one to the value; instances all compare equal and hash on the fixed
 * string.
 */
package nca.update;

/**
 * Counter update cnt := cnt + 1
 */
public class CUIncr1 implements CntUpdate {
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CUIncr1);
    }

    @Override
    public String toString() {
        return "cnt := cnt + 1";
    }

    /**
     * Wraps to Integer.MIN_VALUE at Integer.MAX_VALUE under int arithmetic.
     */
    @Override
    public int update(int cnt) {
        return cnt + 1;
    }
}
