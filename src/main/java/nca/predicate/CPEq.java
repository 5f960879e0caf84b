/*
 * Predicate that holds only when the counter equals the fixed value cnt; its conjunction
 * simplifies against each other predicate kind.
 */
package nca.predicate;

/**
 * Counter predicate cnt == k
 */
public class CPEq implements CntPredicate {
    public final int cnt;
    public CPEq(int cnt){
        this.cnt = cnt;
    }

    /**
     * Hashes the printed text, which agrees with equals because equal values print the same.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CPEq) && ((CPEq) obj).cnt == this.cnt;
    }

    @Override
    public String toString() {
        return "cnt == " + cnt;
    }

    @Override
    public boolean test(int cnt) {
        return cnt == this.cnt;
    }

    /**
     * Null or CPTrue keeps this predicate; otherwise the result is this if cnt satisfies the other
     * predicate, else CPFalse. For example, cnt == 4 and cnt < 4 gives CPFalse, while cnt == 4 and
     * 2 <= cnt < 5 gives cnt == 4.
     */
    @Override
    public CntPredicate and(CntPredicate cp) {
        if(cp == null) return this;
        if(cp instanceof CPFalse) return cp;
        if(cp instanceof CPTrue) return this;
        if(cp instanceof CPEq){
            if(((CPEq) cp).cnt == this.cnt) return this;
            else return new CPFalse();
        }
        if(cp instanceof CPLt){
            if(cnt >= ((CPLt) cp).cnt) return new CPFalse();
            else return this;
        }
        assert cp instanceof CPRange;
        if(cnt >= ((CPRange) cp).max || cnt < ((CPRange) cp).min) return new CPFalse();
        else return this;
    }
}
