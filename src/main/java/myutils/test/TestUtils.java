package myutils.test;

import java.util.Arrays;

import org.junit.Assert;

/**
 * JUnit test utility functions.
 */
public class TestUtils
{
     /**
     * Asserts that the two doubles are near.
     * @param expected Expected double value
     * @param actual Actual double value to check whether it is near the expected one
     * @param maxError Max. absolute error allowed
     * @throws AssertionError If the two doubles are not near
     */
    public static void assertNearAbsolute(double expected, double actual, double maxError)
    {
        final double error = Math.abs(actual - expected);
        // The message is only built when the check fails, so passing calls do no string work. An
        // error exactly equal to maxError passes.
        if(!(error <= maxError))
        {
            // This line is reached only when error > maxError or error is NaN, so the condition is
            // false and the assertion always throws with this message.
            Assert.assertTrue("Expected: " + expected + ", but got: " + actual + ", error: " + error + ", MaxError: " + maxError, error <= maxError);
        }
    }

    /**
     * Asserts that the two doubles are near.
     * @param expected Expected double value
     * @param actual Actual double value to check whether it is near the expected one
     * @param relativeError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     * @throws AssertionError If the two doubles are not near
     */
    public static void assertNearRelative(double expected, double actual, double relativeError)
    {
        // The tolerance scales with actual, not with expected, and never falls below 0.0001. For
        // actual 2000 and relativeError 0.001 the allowed error is 2.0. For actual 0.01 the
        // product is 0.00001, so the 0.0001 floor applies instead. Math.abs keeps the bound
        // positive when actual or relativeError is negative.
        assertNearAbsolute(expected, actual, Math.max(0.0001, Math.abs(relativeError * actual)));
    }

    /**
     * Asserts that the two doubles are near.
     * @param expected Expected double value
     * @param actual Actual double value to check whether it is near the expected one
     * @param relativeError Max. relative error (fraction of |actual|) allowed
     * @param minError Min. absolute error allowed
     * @throws AssertionError If the two doubles are not near
     */
    public static void assertNearRelative(double expected, double actual, double relativeError, double minError)
    {
        // Same rule as the three-argument form, but the caller chooses the floor. For actual -50,
        // relativeError 0.01 and minError 0.1, the bound is max(0.1, 0.5) = 0.5.
        assertNearAbsolute(expected, actual, Math.max(minError, Math.abs(relativeError * actual)));
    }

    /**
     * Asserts that the two doubles are near. See {@link #assertNearRelative(double, double, double)} for details.
     * @param expected Expected double value
     * @param actual Actual Double value to check whether it is near the expected one
     * @param relativeError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(double expected, Double actual, double relativeError)
    {
        // A null actual fails here as an AssertionError rather than as a NullPointerException from
        // the unboxing below.
        Assert.assertNotNull(actual);
        assertNearRelative(expected, actual.doubleValue(), relativeError);
    }

    /**
     * Asserts that the two doubles are near. See {@link #assertNearRelative(double, double, double)} for details.
     * @param expected Expected Double value
     * @param actual Actual double value to check whether it is near the expected one
     * @param relativeError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(Double expected, double actual, double relativeError)
    {
        // A null expected fails here before unboxing.
        Assert.assertNotNull(expected);
        assertNearRelative(expected.doubleValue(), actual, relativeError); 
    }

    /**
     * Asserts that the two doubles are near. See {@link #assertNearRelative(double, double, double)} for details.
     * @param expected Expected Double value
     * @param actual Actual Double value to check whether it is near the expected one
     * @param relativeError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(Double expected, Double actual, double relativeError)
    {
        // Two nulls count as equal. A null on only one side fails.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull(actual);
            assertNearRelative(expected.doubleValue(), actual.doubleValue(), relativeError);
        }
    }
    
    /**
     * Asserts that the two doubles are near. See {@link #assertNearRelative(double, double, double)} for details.
     * @param expected Expected double value
     * @param actual Actual double value to check whether it is near the expected one
     * @param relativeError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(double expected, double actual, double relativeError)
    {
        assertNearRelative(expected, actual, relativeError);
    }

    /**
     * Asserts that actual > expected.
     * @param actual Actual value (double)
     * @param expected Expected value (double)
     * @throws AssertionError If actual <= expected
     */
    public static void assertGt(double actual, double expected)
    {
        // Checks that the first argument is greater than the second. In every assertGt, assertGe,
        // assertLt and assertLe overload the check reads first argument, operator, second
        // argument, whatever the parameters are named.
        Assert.assertTrue("Expected " + actual + " > " + expected, actual > expected);
    }

    /**
     * Asserts that actual >= expected.
     * @param actual Actual value (double)
     * @param expected Expected value (double)
     * @throws AssertionError If actual < expected
     */
    public static void assertGe(double actual, double expected)
    {
        Assert.assertTrue("Expected " + actual + " >= " + expected, actual >= expected);
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (double)
     * @param actual Actual value (double)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(double expected, double actual)
    {
        Assert.assertTrue("Expected " + expected + " < " + actual, expected < actual);
    }

    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (double)
     * @param actual Actual value (double)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(double expected, double actual)
    {
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected <= actual);
    }

    /**
     * Asserts that actual > expected.
     * @param actual Actual value (Double)
     * @param expected Expected value (Double)
     * @throws AssertionError If actual <= expected
     */
    public static void assertGt(Double actual, Double expected)
    {
        // Both arguments are checked before unboxing, so a null fails as an AssertionError instead
        // of a NullPointerException from doubleValue.
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + actual + " > " + expected, actual.doubleValue() > expected.doubleValue());
    }

    /**
     * Asserts that actual >= expected.
     * @param actual Actual value (Double)
     * @param expected Expected value (Double)
     * @throws AssertionError If actual < expected
     */
    public static void assertGe(Double actual, Double expected)
    {
        // Null checks come before unboxing, so a null argument fails as an assertion.
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + actual + " >= " + expected, actual.doubleValue() >= expected.doubleValue());
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (Double)
     * @param actual Actual value (Double)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(Double expected, Double actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " < " + actual, expected.doubleValue() < actual.doubleValue());
    }

    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (Double)
     * @param actual Actual value (Double)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(Double expected, Double actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected.doubleValue() <= actual.doubleValue());
    }
    
  
    /**
     * Asserts that two floats are near. If they are not, an AssertionError is thrown.
     * @param expected Expected float value
     * @param actual Actual Float value to check whether it is near the expected one
     * @param maxAbsoluteError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(float expected, Float actual, float maxAbsoluteError)
    {
        Assert.assertNotNull(actual);
        // The float arguments widen to double and go to the double relative check. So
        // maxAbsoluteError is used as a fraction of actual, with the 0.0001 floor, not as an
        // absolute bound. For actual 100f and maxAbsoluteError 0.01f the allowed error is about
        // 1.0.
        assertNearRelative(expected,actual.floatValue(), maxAbsoluteError);
    }

    /**
     * Asserts that two floats are near. If they are not, an AssertionError is thrown.
     * @param expected Expected Float value
     * @param actual Actual float value to check whether it is near the expected one
     * @param maxAbsoluteError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(Float expected, float actual, float maxAbsoluteError)
    {
        Assert.assertNotNull(expected);
        // As in the other float overloads, maxAbsoluteError becomes the relative fraction of
        // actual, floored at 0.0001.
        assertNearRelative(expected.floatValue(),actual, maxAbsoluteError); 
    }

    /**
     * Asserts that two floats are near. If they are not, an AssertionError is thrown.
     * @param expected Expected Float value
     * @param actual Actual Float value to check whether it is near the expected one
     * @param maxAbsoluteError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(Float expected, Float actual, float maxAbsoluteError)
    {
        // Two nulls count as equal. A null on only one side fails.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull(actual);
            // Widened to double, so the tolerance is max(0.0001, |maxAbsoluteError * actual|).
            assertNearRelative(expected.floatValue(),actual.floatValue(), maxAbsoluteError);
        }
    }
    
    /**
     * Asserts that two floats are near. If they are not, an AssertionError is thrown.
     * @param expected Expected float value
     * @param actual Actual float value to check whether it is near the expected one
     * @param maxAbsoluteError Max. relative error (fraction of |actual|) allowed, at least 0.0001 absolute error is allowed
     */
    public static void assertNear(float expected, float actual, float maxAbsoluteError)
    {
        // Resolves to the double relative check by widening. The tolerance is max(0.0001,
        // |maxAbsoluteError * actual|).
        assertNearRelative(expected, actual, maxAbsoluteError);
    }

    /**
     * Asserts that expected > actual.
     * @param expected Expected value (float)
     * @param actual Actual value (float)
     * @throws AssertionError If expected <= actual
     */
    public static void assertGt(float expected, float actual)
    {
        // Checks that the first argument is greater than the second, as in every assertGt
        // overload, whatever the parameters are named.
        Assert.assertTrue("Expected " + expected + " > " + actual, expected > actual);
    }
    
    /**
     * Asserts that expected >= actual.
     * @param expected Expected value (float)
     * @param actual Actual value (float)
     * @throws AssertionError If expected < actual
     */
    public static void assertGe(float expected, float actual)
    {
        Assert.assertTrue("Expected " + expected + " >= " + actual, expected >= actual);
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (float)
     * @param actual Actual value (float)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(float expected, float actual)
    {
        Assert.assertTrue("Expected " + expected + " < " + actual, expected < actual);
    }
    
    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (float)
     * @param actual Actual value (float)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(float expected, float actual)
    {
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected <= actual);
    }

    /**
     * Asserts that expected > actual.
     * @param expected Expected value (Float)
     * @param actual Actual value (Float)
     * @throws AssertionError If expected <= actual
     */
    public static void assertGt(Float expected, Float actual)
    {
        // Null checks come before unboxing, so a null argument fails as an assertion rather than
        // as a NullPointerException.
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + expected + " > " + actual, expected.floatValue() > actual.floatValue());
    }
    
    /**
     * Asserts that expected >= actual.
     * @param expected Expected value (Float)
     * @param actual Actual value (Float)
     * @throws AssertionError If expected < actual
     */
    public static void assertGe(Float expected, Float actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + expected + " >= " + actual, expected.floatValue() >= actual.floatValue());
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (Float)
     * @param actual Actual value (Float)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(Float expected, Float actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " < " + actual, expected.floatValue() < actual.floatValue());
    }
    
    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (Float)
     * @param actual Actual value (Float)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(Float expected, Float actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected.floatValue() <= actual.floatValue());
    }

    /**
     * Asserts that two longs are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected long value
     * @param actual Actual Long value to check whether it is equal to the expected one
     */
    public static void assertEquals(long expected, Long actual)
    {
        Assert.assertNotNull(actual);
        Assert.assertEquals(expected, actual.longValue());
    }

    /**
     * Asserts that two longs are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Long value
     * @param actual Actual long value to check whether it is equal to the expected one
     */
    public static void assertEquals(Long expected, long actual)
    {
        Assert.assertNotNull(expected);
        Assert.assertEquals(expected.longValue(), actual);
    }

    /**
     * Asserts that two longs are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Long value
     * @param actual Actual Long value to check whether it is equal to the expected one
     */
    public static void assertEquals(Long expected, Long actual)
    {
        // Two nulls count as equal. Otherwise both are unboxed and compared by value, not by
        // reference.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull(actual);
            Assert.assertEquals(expected.longValue(), actual.longValue());
        }
    }
    
    /**
     * Asserts that two longs are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected long value
     * @param actual Actual long value to check whether it is equal to the expected one
     */
    public static void assertEquals(long expected, long actual)
    {
        Assert.assertEquals(expected, actual);
    }

    /**
     * Asserts that expected > actual.
     * @param expected Expected value (long)
     * @param actual Actual value (long)
     * @throws AssertionError If expected <= actual
     */
    public static void assertGt(long expected, long actual)
    {
        Assert.assertTrue("Expected " + expected + " > " + actual, expected > actual);
    }

    /**
     * Asserts that expected >= actual.
     * @param expected Expected value (long)
     * @param actual Actual value (long)
     * @throws AssertionError If expected < actual
     */
    public static void assertGe(long expected, long actual)
    {
        Assert.assertTrue("Expected " + expected + " >= " + actual, expected >= actual);
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (long)
     * @param actual Actual value (long)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(long expected, long actual)
    {
        Assert.assertTrue("Expected " + expected + " < " + actual, expected < actual);
    }

    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (long)
     * @param actual Actual value (long)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(long expected, long actual)
    {
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected <= actual);
    }

    /**
     * Asserts that expected != actual.
     * @param expected Expected value (long)
     * @param actual Actual value (long)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(long expected, long actual)
    {
        Assert.assertTrue("Expected " + expected + " != " + actual, expected != actual);
    }

    /**
     * Asserts that actual > expected.
     * @param actual Actual value (Long)
     * @param expected Expected value (Long)
     * @throws AssertionError If actual <= expected
     */
    public static void assertGt(Long actual, Long expected)
    {
        // Both arguments are checked before longValue is called, so a null fails as an assertion.
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + actual + " > " + expected, actual.longValue() > expected.longValue());
    }

    /**
     * Asserts that actual >= expected.
     * @param actual Actual value (Long)
     * @param expected Expected value (Long)
     * @throws AssertionError If actual < expected
     */
    public static void assertGe(Long actual, Long expected)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + actual + " >= " + expected, actual.longValue() >= expected.longValue());
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (Long)
     * @param actual Actual value (Long)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(Long expected, Long actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " < " + actual, expected.longValue() < actual.longValue());
    }

    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (Long)
     * @param actual Actual value (Long)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(Long expected, Long actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected.longValue() <= actual.longValue());
    }
    
    /**
     * Asserts that expected != actual.
     * @param expected Expected value (Long)
     * @param actual Actual value (Long)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(Long expected, Long actual)
    {
        // Passes when exactly one side is null or when both hold different values. Two nulls count
        // as equal and fail. Values compare by longValue, so two distinct Long objects with the
        // same value also fail.
        Assert.assertTrue("Expected " + expected + " != " + actual, (expected == null && actual != null) || (expected != null && actual == null) || (expected != null && actual != null && expected.longValue() != actual.longValue()));
    }
    
    /**
     * Asserts that two integers are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected int value
     * @param actual Actual Integer value to check whether it is equal to the expected one
     */
    public static void assertEquals(int expected, Integer actual)
    {
        Assert.assertNotNull(actual);
        Assert.assertEquals(expected, actual.intValue());
    }

    /**
     * Asserts that two integers are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Integer value
     * @param actual Actual int value to check whether it is equal to the expected one
     */
    public static void assertEquals(Integer expected, int actual)
    {
        Assert.assertNotNull(expected);
        Assert.assertEquals(expected.intValue(), actual);
    }

    /**
     * Asserts that two integers are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Integer value
     * @param actual Actual Integer value to check whether it is equal to the expected one
     */
    public static void assertEquals(Integer expected, Integer actual)
    {
        // Two nulls count as equal. A null on only one side fails.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull("actual is null", actual);
            // The line above has already checked that actual is not null. The message is built
            // before the comparison, so it can unbox actual without a NullPointerException.
            Assert.assertEquals("expected: " + expected.intValue() + " but is: " + actual.intValue(), expected.intValue(), actual.intValue());
        }
    }
    
    /**
     * Asserts that two integers are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected int value
     * @param actual Actual int value to check whether it is equal to the expected one
     */
    public static void assertEquals(int expected, int actual)
    {
        Assert.assertEquals(expected, actual);
    }

    /**
     * Asserts that actual >= expected.
     * @param actual Actual value (Integer)
     * @param expected Expected value (Integer)
     * @throws AssertionError If actual < expected
     */
    public static void assertGe(Integer actual, Integer expected)
    {
        Assert.assertTrue("Expected " + actual + " >= " + expected, actual >= expected);
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (Integer)
     * @param actual Actual value (Integer)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(Integer expected, Integer actual)
    {
        Assert.assertTrue("Expected " + expected + " < " + actual, expected < actual);
    }

    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (Integer)
     * @param actual Actual value (Integer)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(Integer expected, Integer actual)
    {
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected <= actual);
    }

    /**
     * Asserts that expected != actual.
     * @param expected Expected value (int)
     * @param actual Actual value (int)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(int expected, int actual)
    {
        Assert.assertTrue("Expected " + expected + " != " + actual, expected != actual);
    }

    /**
     * Asserts that expected > actual.
     * @param expected Expected value (int)
     * @param actual Actual value (int)
     * @throws AssertionError If expected <= actual
     */
    public static void assertGt(int expected, int actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + expected + " > " + actual, expected > actual);
    }
    
    /**
     * Asserts that expected >= actual.
     * @param expected Expected value (int)
     * @param actual Actual value (int)
     * @throws AssertionError If expected < actual
     */
    public static void assertGe(int expected, int actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + expected + " >= " + actual, expected >= actual);
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (int)
     * @param actual Actual value (int)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(int expected, int actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " < " + actual, expected < actual);
    }
    
    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (int)
     * @param actual Actual value (int)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(int expected, int actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected <= actual);
    }
    
    /**
     * Asserts that expected != actual.
     * @param expected Expected value (Integer)
     * @param actual Actual value (Integer)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(Integer expected, Integer actual)
    {
        // Same null rule as the Long form: exactly one null passes, two nulls fail. Values compare
        // by intValue, not by reference.
        Assert.assertTrue("Expected " + expected + " != " + actual, (expected == null && actual != null) || (expected != null && actual == null) || (expected != null && actual != null && expected.intValue() != actual.intValue()));
    }
    
    /**
     * Asserts that two shorts are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected short value
     * @param actual Actual Short value to check whether it is equal to the expected one
     */
    public static void assertEquals(short expected, Short actual)
    {
        Assert.assertNotNull(actual);
        // The short values widen to long for the library comparison.
        Assert.assertEquals(expected, actual.shortValue());
    }

    /**
     * Asserts that two shorts are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Short value
     * @param actual Actual short value to check whether it is equal to the expected one
     */
    public static void assertEquals(Short expected, short actual)
    {
        Assert.assertNotNull(expected);
        Assert.assertEquals(expected.shortValue(), actual);
    }

    /**
     * Asserts that two shorts are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Short value
     * @param actual Actual Short value to check whether it is equal to the expected one
     */
    public static void assertEquals(Short expected, Short actual)
    {
        // Two nulls count as equal. Otherwise the values are compared, not the references.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull(actual);
            Assert.assertEquals(expected.shortValue(), actual.shortValue());
        }
    }

    /**
     * Asserts that two shorts are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected short value
     * @param actual Actual short value to check whether it is equal to the expected one
     */
    public static void assertEquals(short expected, short actual)
    {
        // Both shorts widen to long for the library comparison.
        Assert.assertEquals(expected, actual);
    }

    /**
     * Asserts that expected > actual.
     * @param expected Expected value (short)
     * @param actual Actual value (short)
     * @throws AssertionError If expected <= actual
     */
    public static void assertGt(short expected, short actual)
    {
        Assert.assertTrue("Expected " + expected + " > " + actual, expected > actual);
    }
    
    /**
     * Asserts that expected >= actual.
     * @param expected Expected value (short)
     * @param actual Actual value (short)
     * @throws AssertionError If expected < actual
     */
    public static void assertGe(short expected, short actual)
    {
        Assert.assertTrue("Expected " + expected + " >= " + actual, expected >= actual);
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (short)
     * @param actual Actual value (short)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(short expected, short actual)
    {
        Assert.assertTrue("Expected " + expected + " < " + actual, expected < actual);
    }
    
    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (short)
     * @param actual Actual value (short)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(short expected, short actual)
    {
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected <= actual);
    }

    /**
     * Asserts that expected != actual.
     * @param expected Expected value (short)
     * @param actual Actual value (short)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(short expected, short actual)
    {
        Assert.assertTrue("Expected " + expected + " != " + actual, expected != actual);
    }

    /**
     * Asserts that expected > actual.
     * @param expected Expected value (Short)
     * @param actual Actual value (Short)
     * @throws AssertionError If expected <= actual
     */
    public static void assertGt(Short expected, Short actual)
    {
        // Both arguments are checked before shortValue is called, so a null fails as an assertion.
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + expected + " > " + actual, expected.shortValue() > actual.shortValue());
    }
    
    /**
     * Asserts that expected >= actual.
     * @param expected Expected value (Short)
     * @param actual Actual value (Short)
     * @throws AssertionError If expected < actual
     */
    public static void assertGe(Short expected, Short actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + expected + " >= " + actual, expected.shortValue() >= actual.shortValue());
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (Short)
     * @param actual Actual value (Short)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(Short expected, Short actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " < " + actual, expected.shortValue() < actual.shortValue());
    }
    
    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (Short)
     * @param actual Actual value (Short)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(Short expected, Short actual)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected.shortValue() <= actual.shortValue());
    }
    
    /**
     * Asserts that expected != actual.
     * @param expected Expected value (Short)
     * @param actual Actual value (Short)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(Short expected, Short actual)
    {
        // Exactly one null passes, two nulls fail, and values compare by shortValue rather than by
        // reference.
        Assert.assertTrue("Expected " + expected + " != " + actual, (expected == null && actual != null) || (expected != null && actual == null) || (expected != null && actual != null && expected.shortValue() != actual.shortValue()));
    }
    
    /**
     * Asserts that two characters are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected char value
     * @param actual Actual Character value to check whether it is equal to the expected one
     */
    public static void assertEquals(char expected, Character actual)
    {
        Assert.assertNotNull(actual);
        // Both chars widen to long for the library comparison, so they compare by UTF-16 code
        // unit.
        Assert.assertEquals(expected, actual.charValue());
    }

    /**
     * Asserts that two characters are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Character value
     * @param actual Actual char value to check whether it is equal to the expected one
     */
    public static void assertEquals(Character expected, char actual)
    {
        Assert.assertNotNull(expected);
        Assert.assertEquals(expected.charValue(), actual);
    }

    /**
     * Asserts that two characters are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Character value
     * @param actual Actual Character value to check whether it is equal to the expected one
     */
    public static void assertEquals(Character expected, Character actual)
    {
        // Two nulls count as equal. Otherwise the char values are compared.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull(actual);
            Assert.assertEquals(expected.charValue(), actual.charValue());
        }
    }
    
    /**
     * Asserts that two characters are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected char value
     * @param actual Actual char value to check whether it is equal to the expected one
     */
    public static void assertEquals(char expected, char actual)
    {
        // Both chars widen to long for the library comparison.
        Assert.assertEquals(expected, actual);
    }

    /**
     * Asserts that actual > expected.
     * @param actual Actual value (Character)
     * @param expected Expected value (Character)
     * @throws AssertionError If actual <= expected
     */
    public static void assertGt(Character actual, Character expected)
    {
        // Compares the UTF-16 code unit values of the two characters.
        Assert.assertTrue("Expected " + actual + " > " + expected, actual.charValue() > expected.charValue());
    }
    
    /**
     * Asserts that actual >= expected.
     * @param actual Actual value (Character)
     * @param expected Expected value (Character)
     * @throws AssertionError If actual < expected
     */
    public static void assertGe(Character actual, Character expected)
    {
        Assert.assertTrue("Expected " + actual + " >= " + expected, actual.charValue() >= expected.charValue());
    }

    /**
     * Asserts that expected < actual.
     * @param expected Expected value (Character)
     * @param actual Actual value (Character)
     * @throws AssertionError If expected >= actual
     */
    public static void assertLt(Character expected, Character actual)
    {
        Assert.assertTrue("Expected " + expected + " < " + actual, expected.charValue() < actual.charValue());
    }
    
    /**
     * Asserts that expected <= actual.
     * @param expected Expected value (Character)
     * @param actual Actual value (Character)
     * @throws AssertionError If expected > actual
     */
    public static void assertLe(Character expected, Character actual)
    {
        Assert.assertTrue("Expected " + expected + " <= " + actual, expected.charValue() <= actual.charValue());
    }
    
    /**
     * Asserts that expected != actual.
     * @param expected Expected value (Character)
     * @param actual Actual value (Character)
     * @throws AssertionError If expected == actual
     */
    public static void assertNe(Character expected, Character actual)
    {
        // Exactly one null passes, two nulls fail, and values compare by charValue rather than by
        // reference.
        Assert.assertTrue("Expected " + expected + " != " + actual, (expected == null && actual != null) || (expected != null && actual == null) || (expected != null && actual != null && expected.charValue() != actual.charValue()));
    }

    /**
     * Asserts that actual > expected.
     * @param actual Actual value (char)
     * @param expected Expected value (char)
     * @throws AssertionError If actual <= expected
     */
    public static void assertGt(char actual, char expected)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + actual + " > " + expected, actual > expected);
    }
    
    /**
     * Asserts that actual >= expected.
     * @param actual Actual value (char)
     * @param expected Expected value (char)
     * @throws AssertionError If actual < expected
     */
    public static void assertGe(char actual, char expected)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertTrue("Expected " + actual + " >= " + expected, actual >= expected);
    }

    /**
     * Asserts that actual < expected.
     * @param actual Actual value (char)
     * @param expected Expected value (char)
     * @throws AssertionError If actual >= expected
     */
    public static void assertLt(char actual, char expected)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        // Checks that the first argument is less than the second, as in the other assertLt
        // overloads.
        Assert.assertTrue("Expected " + actual + " < " + expected, actual < expected);
    }
    
    /**
     * Asserts that actual <= expected.
     * @param actual Actual value (char)
     * @param expected Expected value (char)
     * @throws AssertionError If actual > expected
     */
    public static void assertLe(char actual, char expected)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", expected);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", actual);
        Assert.assertTrue("Expected " + actual + " <= " + expected, actual <= expected);
    }
    
    /**
     * Asserts that actual != expected.
     * @param actual Actual value (char)
     * @param expected Expected value (char)
     * @throws AssertionError If actual == expected
     */
    public static void assertNe(char actual, char expected)
    {
        Assert.assertTrue("Expected " + actual + " != " + expected, actual != expected);
    }

    /**
     * Asserts that two bytes are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected byte value
     * @param actual Actual Byte value to check whether it is equal to the expected one
     */
    public static void assertEquals(byte expected, Byte actual)
    {
        Assert.assertNotNull(actual);
        // The byte values widen to long for the library comparison.
        Assert.assertEquals(expected, actual.byteValue());
    }

    /**
     * Asserts that two bytes are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Byte value
     * @param actual Actual byte value to check whether it is equal to the expected one
     */
    public static void assertEquals(Byte expected, byte actual)
    {
        Assert.assertNotNull(expected);
        Assert.assertEquals(expected.byteValue(), actual);
    }

    /**
     * Asserts that two bytes are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Byte value
     * @param actual Actual Byte value to check whether it is equal to the expected one
     */
    public static void assertEquals(Byte expected, Byte actual)
    {
        // Two nulls count as equal. Otherwise the byte values are compared.
        if(expected==null)
        {
            Assert.assertNull(actual);
        }
        else
        {
            Assert.assertNotNull(actual);
            Assert.assertEquals(expected.byteValue(), actual.byteValue());
        }
    }

    /**
     * Asserts that two bytes are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected byte value
     * @param actual Actual byte value to check whether it is equal to the expected one
     */
    public static void assertEquals(byte expected, byte actual)
    {
        // Both bytes widen to long for the library comparison.
        Assert.assertEquals(expected, actual);
    }

    /**
     * Asserts that first > second.
     * @param first First value (byte)
     * @param second Second value (byte)
     * @throws AssertionError If first <= second
     */
    public static void assertGt(final byte first, final byte second)
    {
        Assert.assertTrue("Expected " + first + " > " + second, first > second);
    }
    
    /**
     * Asserts that first >= second.
     * @param first First value (byte)
     * @param second Second value (byte)
     * @throws AssertionError If first < second
     */
    public static void assertGe(final byte first, final byte second)
    {
        Assert.assertTrue("Expected " + first + " >= " + second, first >= second);
    }

    /**
     * Asserts that first < second.
     * @param first First value (byte)
     * @param second Second value (byte)
     * @throws AssertionError If first >= second
     */
    public static void assertLt(final byte first, final byte second)
    {
        Assert.assertTrue("Expected " + first + " < " + second, first < second);
    }
    
    /**
     * Asserts that first <= second.
     * @param first First value (byte)
     * @param second Second value (byte)
     * @throws AssertionError If first > second
     */
    public static void assertLe(final byte first, final byte second)
    {
        Assert.assertTrue("Expected " + first + " <= " + second, first <= second);
    }

    /**
     * Asserts that first != second.
     * @param first First value (byte)
     * @param second Second value (byte)
     * @throws AssertionError If first == second
     */
    public static void assertNe(final byte first, final byte second)
    {
        Assert.assertTrue("Expected " + first + " != " + second, first != second);
    }

    /**
     * Asserts that first > second.
     * @param first First value (Byte)
     * @param second Second value (Byte)
     * @throws AssertionError If first <= second
     */
    public static void assertGt(final Byte first, final Byte second)
    {
        // Both arguments are checked before byteValue is called, so a null fails as an assertion.
        Assert.assertNotNull("Expected greater value to be non-null for comparison", first);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", second);
        Assert.assertTrue("Expected " + first + " > " + second, first.byteValue() > second.byteValue());
    }

    /**
     * Asserts that first >= second.
     * @param first First value (Byte)
     * @param second Second value (Byte)
     * @throws AssertionError If first < second
     */
    public static void assertGe(final Byte first, final Byte second)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", first);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", second);
        Assert.assertTrue("Expected " + first + " >= " + second, first.byteValue() >= second.byteValue());
    }

    /**
     * Asserts that first < second.
     * @param first First value (Byte)
     * @param second Second value (Byte)
     * @throws AssertionError If first >= second
     */
    public static void assertLt(final Byte first, final Byte second)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", second);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", first);
        Assert.assertTrue("Expected " + first + " < " + second, first.byteValue() < second.byteValue());
    }

    /**
     * Asserts that first <= second.
     * @param first First value (Byte)
     * @param second Second value (Byte)
     * @throws AssertionError If first > second
     */
    public static void assertLe(final Byte first, final Byte second)
    {
        Assert.assertNotNull("Expected greater value to be non-null for comparison", second);
        Assert.assertNotNull("Expected greater value to be non-null for comparison", first);
        Assert.assertTrue("Expected " + first + " <= " + second, first.byteValue() <= second.byteValue());
    }

    /**
     * Asserts that first != second.
     * @param first First value (Byte)
     * @param second Second value (Byte)
     * @throws AssertionError If first == second
     */
    public static void assertNe(final Byte first, final Byte second)
    {
        // Exactly one null passes, two nulls fail, and values compare by byteValue rather than by
        // reference.
        Assert.assertTrue("Expected " + first + " != " + second, (first == null && second != null) || (first != null && second == null) || (first != null && second != null && first.byteValue() != second.byteValue()));
    }

    /**
     * Asserts that two boolean arrays are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected boolean array
     * @param actual Actual boolean array to check whether it is equal to the expected one
     */
    public static void assertArrayEquals(final boolean[] expected, final boolean[] actual)
    {
        // A null array maps to 0 for the range arguments so that reading its length does not
        // throw. The six-argument form ignores the ranges in any case.
        assertArrayEquals(expected, 0, expected == null ? 0 : expected.length, actual, 0, actual == null ? 0 : actual.length);
    }

    /**
     * Asserts that two boolean arrays are equal. If they are not, an AssertionError is thrown.
     * The whole arrays are compared; the range parameters are not used.
     * @param expected Expected array to compare
     * @param expectedFrom First element (inclusive) of expected (not used)
     * @param expectedTo Last element (exclusive) of expected (not used)
     * @param actual Actual array to compare
     * @param actualFrom First element (inclusive) of actual (not used)
     * @param actualTo Last element (exclusive) of actual (not used)
     */
    public static void assertArrayEquals(final boolean[] expected, final int expectedFrom, final int expectedTo, final boolean[] actual, final int actualFrom, final int actualTo)
    {
        // Null is checked before length, and length before elements, so the loop index stays
        // inside both arrays. Two null arrays pass, and two empty arrays pass without entering the
        // loop.
        if(expected == null)
        {
            if(actual != null)
            {
                throw new AssertionError("Expected null but got: " + Arrays.toString(actual));
            }
        }
        else
        {
            if(actual == null)
            {
                throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got null");
            }
            else
            {
                if(expected.length != actual.length)
                {
                    throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in length)");
                }
                else
                {
                    final int length = expected.length;
                    for(int index = 0; index < length; index++)
                    {
                        if(expected[index] != actual[index])
                        {
                            // Stops at the first differing index and reports both whole arrays
                            // together with that index.
                            throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in element " + index + ")");
                        }
                    }
                }
            }
        }
    }
	
    /**
     * Asserts that two Integer arrays are equal. If they are not, an AssertionError is thrown.
     * @param expected Expected Integer array to compare
     * @param actual Actual Integer array to compare
     */
    public static void assertIntegerArrayEquals(final Integer[] expected, final Integer[] actual)
    {
        // A null array maps to 0 for the range arguments. The comparison below covers the whole
        // arrays.
        assertIntegerArrayEquals(expected, 0, expected == null ? 0 : expected.length, actual, 0, actual == null ? 0 : actual.length);
    }

    /**
     * Asserts that two integers arrays are equal. If they are not, an AssertionError is thrown.
     * The whole arrays are compared; the range parameters are not used.
     * @param expected Expected array to compare
     * @param expectedFrom First element (inclusive) of expected (not used)
     * @param expectedTo Last element (exclusive) of expected (not used)
     * @param actual Actual array to compare
     * @param actualFrom First element (inclusive) of actual (not used)
     * @param actualTo Last element (exclusive) of actual (not used)
     */
    public static void assertIntegerArrayEquals(final Integer[] expected, final int expectedFrom, final int expectedTo, final Integer[] actual, final int actualFrom, final int actualTo)
    {
        // Two null arrays pass, and a null on one side fails. Lengths must match before any
        // element is read.
        if(expected == null)
        {
            if(actual != null)
            {
                throw new AssertionError("Expected null but got: " + Arrays.toString(actual));
            }
        }
        else
        {
            if(actual == null)
            {
                throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got null");
            }
            else
            {
                if(expected.length != actual.length)
                {
                    throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in length)");
                }
                else
                {
                    final int length = expected.length;
                    // Stops at the first differing index. The message shows both whole arrays and
                    // that index.
                    for(int index = 0; index < length; index++)
                    {
                        // Two nulls at the same index count as equal, and a null on one side only
                        // fails. Non-null values compare by intValue, because == on two Integer
                        // objects compares references and can differ for equal values.
                        if((expected[index] == null && actual[index] != null) || (expected[index] != null && actual[index] == null) || (expected[index] != null && actual[index] != null && expected[index].intValue() != actual[index].intValue()))
                        {
                            throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in element " + index + ")");
                        }
                    }
                }
            }
        }
    } 
	
    /**
     * Asserts that two float arrays are near. If they are not, an AssertionError is thrown.
     * @param expected Expected float array to compare
     * @param actual Actual float array to compare
     * @param maxError Max. absolute error allowed per element
     */
    public static void assertArrayNearRelative(final float[] expected, final float[] actual, final float maxError)
    {
        // Passes 0 for a null array's range so that reading the length does not throw. maxError is
        // an absolute bound per element.
        assertIntegerArrayNearRelative(expected, 0, expected == null ? 0 : expected.length, actual, 0, actual == null ? 0 : actual.length, maxError);
    }

    /**
     * Asserts that two float arrays are near. If they are not, an AssertionError is thrown.
     * The whole arrays are compared; the range parameters are not used.
     * @param expected Expected array to compare
     * @param expectedFrom First element (inclusive) of expected (not used)
     * @param expectedTo Last element (exclusive) of expected (not used)
     * @param actual Actual array to compare
     * @param actualFrom First element (inclusive) of actual (not used)
     * @param actualTo Last element (exclusive) of actual (not used)
     * @param maxError Max. absolute error allowed per element
     */
    public static void assertIntegerArrayNearRelative(final float[] expected, final int expectedFrom, final int expectedTo, final float[] actual, final int actualFrom, final int actualTo, final float maxError)
    {
        // Two null arrays pass. Lengths are compared before elements, so the loop stays in bounds.
        if(expected == null)
        {
            if(actual != null)
            {
                throw new AssertionError("Expected null but got: " + Arrays.toString(actual));
            }
        }
        else
        {
            if(actual == null)
            {
                throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got null");
            }
            else
            {
                if(expected.length != actual.length)
                {
                    throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in length)");
                }
                else
                {
                    final int length = expected.length;
                    for(int index = 0; index < length; index++)
                    {
                        // The bound is absolute per element and is computed in float; the element
                        // values do not scale it.
                        final float error = Math.abs(expected[index] - actual[index]);
                        // An element whose error exactly equals maxError passes. For 1.0f against
                        // 1.25f with maxError 0.1f, the error is 0.25 and the element fails.
                        if(!(error <= maxError))
                        {
                            // This line is reached only when error > maxError or error is NaN, so
                            // error < maxError is false and the assertion always fails. The message
                            // gives the first element that breaks the bound.
                            Assert.assertTrue("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in element " + index + ")", error < maxError);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asserts that two double arrays are near. If they are not, an AssertionError is thrown.
     * @param expected Expected double array to compare
     * @param actual Actual double array to compare
     * @param maxError Max. absolute error allowed per element
     */
    public static void assertArrayNearRelative(final double[] expected, final double[] actual, final double maxError)
    {
        // Passes 0 for a null array's range so that reading the length does not throw. maxError is
        // an absolute bound per element.
        assertIntegerArrayNearRelative(expected, 0, expected == null ? 0 : expected.length, actual, 0, actual == null ? 0 : actual.length, maxError);
    }

    /**
     * Asserts that two doubles arrays are near. If they are not, an AssertionError is thrown.
     * The whole arrays are compared; the range parameters are not used.
     * @param expected Expected array to compare
     * @param expectedFrom First element (inclusive) of expected (not used)
     * @param expectedTo Last element (exclusive) of expected (not used)
     * @param actual Actual array to compare
     * @param actualFrom First element (inclusive) of actual (not used)
     * @param actualTo Last element (exclusive) of actual (not used)
     * @param maxError Max. absolute error allowed per element
     */
    public static void assertIntegerArrayNearRelative(final double[] expected, final int expectedFrom, final int expectedTo, final double[] actual, final int actualFrom, final int actualTo, final double maxError)
    {
        // Two null arrays pass. Lengths are compared before elements, so the loop stays in bounds.
        if(expected == null)
        {
            if(actual != null)
            {
                throw new AssertionError("Expected null but got: " + Arrays.toString(actual));
            }
        }
        else
        {
            if(actual == null)
            {
                throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got null");
            }
            else
            {
                if(expected.length != actual.length)
                {
                    throw new AssertionError("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in length)");
                }
                else
                {
                    final int length = expected.length;
                    for(int index = 0; index < length; index++)
                    {
                        // The bound is absolute per element; the element values do not scale it.
                        // An error exactly equal to maxError passes.
                        final double error = Math.abs(expected[index] - actual[index]);
                        if(!(error <= maxError))
                        {
                            // This line is reached only when error > maxError or error is NaN, so
                            // the assertion always fails and reports the first element that breaks
                            // the bound.
                            Assert.assertTrue("Expected: " + Arrays.toString(expected) + " but got: " + Arrays.toString(actual) + " (differ in element " + index + ")", error < maxError);
                        }
                    }
                }
            }
        }
    }
    
	/**
	 * Represents a (test) byte array.
	 */
	public final static class TestByteArray
	{
		/** Byte array */
		final byte[] array;
		
		/**
         * Create test byte array of the given length.<br>
		 * Initializes all elements with 0.
		 * @param length Array length
		 */
		public TestByteArray(final int length)
		{
			// Resolves to the int overload, so a negative length fails as an AssertionError before
			// the array is created, instead of as a NegativeArraySizeException.
			assertGe(length, 0);
			
			// A new byte array starts with every element at 0. The set call below writes 0 over
			// the whole length, so every element is 0 after construction.
			this.array = new byte[length];
			set((byte)0);
		}
		
		/**
		 * Get element at given index
		 * @param index Index [0,n)
		 * @return Element (byte)
		 */
		public Byte get(final int index)
		{
			// Only the lower bound is asserted. An index at or past the length throws
			// ArrayIndexOutOfBoundsException from the access below.
			assertGe(index, 0);

			// The byte is boxed to Byte on return, so the result is never null.
			return array[index];
		}

		/**
		 * Set element at given index
		 * @param index Index [0,n)
		 * @param element Element (byte)
		 * @return this
		 */
		public TestByteArray set(final int index, final byte element)
		{
			// Only the lower bound is asserted. An index at or past the length throws
			// ArrayIndexOutOfBoundsException on the write.
			assertGe(index, 0);
			
			this.array[index] = element;

			// Returns this, so calls can be chained.
			return this;
		}

		/**
		 * Set all elements in the array to given value (byte)
		 * @param element Element (byte)
		 * @return this
		 */
		public TestByteArray set(final byte element)
		{
			// Covers [0, length). For a zero-length array nothing is written.
			return set(0, this.array.length, element);
		}

		/**
		 * Set all elements in the range [from, to) to given value (byte)
		 * @param from First element (inclusive)
		 * @param to Last element (exclusive)
		 * @param element Element to set the elements to (byte)
		 * @return this
		 */
		public TestByteArray set(final int from, final int to, final byte element)
		{
			// Neither bound is checked here. If from >= to, nothing is written. An index outside
			// the array throws ArrayIndexOutOfBoundsException, and the elements written before it
			// stay changed.
			for(int index = from; index < to; index++)
			{
				this.array[index] = element;
			}

			return this;
		}

		/**
		 * Returns byte array
		 * @return Byte array
		 */
		public byte[] array()
		{
			// Returns the internal array itself. Writes through it change this object and show up
			// in get and toString.
			return this.array;
		}
		
		@Override
		public String toString()
		{
			return Arrays.toString(this.array);
		}
	}  
    
    /**
     * Represents a (test) boolean array.
     */
    public final static class TestBooleanArray
    {
        /** Boolean array */
        final boolean[] array;
        
        /**
         * Create test boolean array of the given length.<br>
         * Initializes all elements with false.
         * @param length Array length
         */
        public TestBooleanArray(final int length)
        {
            // Resolves to the int overload, so a negative length fails as an AssertionError before
            // the array is created.
            assertGe(length, 0);
            
            // A new boolean array starts with every element false. The set call below writes false
            // over the whole length, so every element is false after construction.
            this.array = new boolean[length];
            set(false);
        }
        
        /**
         * Get element at given index
         * @param index Index [0,n)
         * @return Element (boolean)
         */
        public boolean get(final int index)
        {
            // Only the lower bound is asserted. An index at or past the length throws
            // ArrayIndexOutOfBoundsException from the access below.
            assertGe(index, 0);

            return array[index];
        }

        /**
         * Set element at given index
         * @param index Index [0,n)
         * @param element Element (boolean)
         * @return this
         */
        public TestBooleanArray set(final int index, final boolean element)
        {
            // Only the lower bound is asserted. An index at or past the length throws
            // ArrayIndexOutOfBoundsException on the write.
            assertGe(index, 0);
            
            this.array[index] = element;

            return this;
        }
        
        /**
         * Set all elements in the array to given value (boolean)
         * @param element Element (boolean)
         * @return this
         */
        public TestBooleanArray set(final boolean element)
        {
            // Covers [0, length). For a zero-length array nothing is written.
            return set(0, this.array.length, element);
        }

        /**
         * Set all elements in the range [from, to) to given value (boolean)
         * @param from First element (inclusive)
         * @param to Last element (exclusive)
         * @param element Element to set the elements to (boolean)
         * @return this
         */
        public TestBooleanArray set(final int from, final int to, final boolean element)
        {
            // Neither bound is checked here. If from >= to, nothing is written. An index outside
            // the array throws ArrayIndexOutOfBoundsException, and the elements written before it
            // stay changed.
            for(int index = from; index < to; index++)
            {
                this.array[index] = element;
            }

            return this;
        }

        /**
         * Returns boolean array
         * @return Boolean array
         */
        public boolean[] array()
        {
            // Returns the internal array itself. Writes through it change this object and show up
            // in get and toString.
            return this.array;
        }
        
        @Override
        public String toString()
        {
            return Arrays.toString(array);
        }
    }  
}
