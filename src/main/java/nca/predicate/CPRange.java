/*
 * Predicate for the half-open interval min <= cnt < max, where min must be below max; conjunction
 * intersects intervals.
 */
package nca.predicate;

/**
 * Counter predicate min <= cnt < max
 */
public class CPRange implements CntPredicate{
    public final int min;
    public final int max;
    public CPRange(int min, int max){
        assert min < max;
        this.min = min;
        this.max = max;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof CPRange) && ((CPRange) obj).min == min && ((CPRange) obj).max == max;
    }

    @Override
    public String toString() {
        return min + " <= cnt < " + max;
    }

    @Override
    public boolean test(int cnt) {
        return min <= cnt && cnt < max;
    }

    /**
     * Intersects this interval with the other predicate: a CPEq survives only inside it, a CPLt
     * trims max, and ranges that do not overlap give CPFalse. For example, 2 <= cnt < 6 and 4 <=
     * cnt < 9 gives 4 <= cnt < 6, while 2 <= cnt < 4 and 4 <= cnt < 9 give CPFalse because max 4
     * <= min 4.
     */
    @Override
    public CntPredicate and(CntPredicate cp) {
        if(cp == null) return this;
        if(cp instanceof CPFalse) return cp;
        if(cp instanceof CPTrue) return this;
        if(cp instanceof CPEq){
            if(((CPEq) cp).cnt >= min && ((CPEq) cp).cnt < max) return cp;
            else return new CPFalse();
        }
        if(cp instanceof CPLt){
            if(((CPLt) cp).cnt <= min) return new CPFalse();
            else return new CPRange(min, Math.min(((CPLt) cp).cnt, max));
        }
        assert cp instanceof CPRange;
        if(((CPRange) cp).max <= min || ((CPRange) cp).min >= max) return new CPFalse();
        else return new CPRange(Math.max(min, ((CPRange) cp).min), Math.min(max, ((CPRange) cp).max));
    }
}
