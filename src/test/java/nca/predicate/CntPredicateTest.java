/*
 * Checks that CntPredicate.and reduces two counter guards to the simplest predicate for the values
 * they share.
 */
package nca.predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CntPredicateTest {

    @Test
    void and() {
        assertEquals(new CPEq(2), new CPEq(2).and(new CPLt(3)));
        assertEquals(new CPFalse(), new CPEq(3).and(new CPLt(3)));
        assertEquals(new CPFalse(), new CPEq(1).and(new CPRange(2, 5)));
        assertEquals(new CPRange(2, 5), new CPLt(5).and(new CPRange(2, 8)));
        assertEquals(new CPFalse(), new CPLt(2).and(new CPRange(2, 8)));
        assertEquals(new CPLt(3), new CPLt(7).and(new CPLt(3)));
        // The expected results read CPRange(lo, hi) as lo <= cnt < hi. (1,4) and (4,9) share no
        // value, while (1,4) and (3,9) share only 3.
        assertEquals(new CPRange(3, 4), new CPRange(1, 4).and(new CPRange(3, 9)));
        assertEquals(new CPFalse(), new CPRange(1, 4).and(new CPRange(4, 9)));
        assertEquals(new CPLt(3), new CPTrue().and(new CPLt(3)));
        assertEquals(new CPFalse(), new CPRange(1, 4).and(new CPFalse()));
        assertEquals(new CPFalse(), new CPFalse().and(new CPTrue()));
        // A null operand leaves the left predicate unchanged.
        assertEquals(new CPEq(1), new CPEq(1).and(null));
    }
}
