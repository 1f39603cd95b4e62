/*
 * Performs arithmetic, negation and comparison on boxed Number values of mixed kinds. Each binary
 * operation first asks findResultClass for the wider of the two operand classes, ranked by their
 * order in classList, then converts both operands to that primitive type and computes there. min
 * and max are built on compare, and their variadic forms fold the pairwise versions left to right.
 * Operands of any Number class outside the six listed wrappers raise
 * UnsupportedOperationException.
 */
package fr.pelnenia.impact.core.utils.number;

import java.util.Arrays;
import java.util.List;

public class NumberUtil {

    /**
     * The order defines the widening rank: the later class wins, so Integer with Long computes in
     * long, and Long with Float computes in float.
     */
    private static final List<Class<? extends Number>> classList = Arrays.asList(Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);


    private static Class<? extends Number> findResultClass(Class<? extends Number> c1, Class<? extends Number> c2)
    {
        // indexOf matches with equals, so only these exact wrapper classes are found; other Number
        // types such as BigDecimal or AtomicInteger give -1 and are rejected below.
        int c1Index = classList.indexOf(c1);
        int c2Index = classList.indexOf(c2);
        if (c1Index < 0 || c2Index < 0) {
            throw new UnsupportedOperationException();
        }
        return classList.get(Math.max(c1Index, c2Index));
    }

    public static Number add(Number n1, Number n2) {
        Class<? extends Number> resultClass = findResultClass(n1.getClass(), n2.getClass());

        // Java promotes byte and short operands to int, so these branches return an Integer, not a
        // Byte or Short; for example, Byte 100 + Byte 100 gives Integer 200.
        if(resultClass == Byte.class) {
            return n1.byteValue() + n2.byteValue();
        }
        else if(resultClass == Short.class) {
            return n1.shortValue() + n2.shortValue();
        }
        else if(resultClass == Integer.class) {
            // int and long sums wrap on overflow: Integer.MAX_VALUE + Integer 1 gives
            // Integer.MIN_VALUE.
            return n1.intValue() + n2.intValue();
        }
        else if(resultClass == Long.class) {
            return n1.longValue() + n2.longValue();
        }
        else if(resultClass == Float.class) {
            return n1.floatValue() + n2.floatValue();
        }
        else if(resultClass == Double.class) {
            return n1.doubleValue() + n2.doubleValue();
        }

        throw new UnsupportedOperationException();
    }

    public static Number sub(Number n1, Number n2) {
        Class<? extends Number> resultClass = findResultClass(n1.getClass(), n2.getClass());

        if(resultClass == Byte.class) {
            return n1.byteValue() - n2.byteValue();
        }
        else if(resultClass == Short.class) {
            return n1.shortValue() - n2.shortValue();
        }
        else if(resultClass == Integer.class) {
            return n1.intValue() - n2.intValue();
        }
        else if(resultClass == Long.class) {
            return n1.longValue() - n2.longValue();
        }
        else if(resultClass == Float.class) {
            return n1.floatValue() - n2.floatValue();
        }
        else if(resultClass == Double.class) {
            return n1.doubleValue() - n2.doubleValue();
        }

        throw new UnsupportedOperationException();
    }

    public static Number mult(Number n1, Number n2) {
        Class<? extends Number> resultClass = findResultClass(n1.getClass(), n2.getClass());

        if(resultClass == Byte.class) {
            return n1.byteValue() * n2.byteValue();
        }
        else if(resultClass == Short.class) {
            return n1.shortValue() * n2.shortValue();
        }
        else if(resultClass == Integer.class) {
            return n1.intValue() * n2.intValue();
        }
        else if(resultClass == Long.class) {
            return n1.longValue() * n2.longValue();
        }
        else if(resultClass == Float.class) {
            return n1.floatValue() * n2.floatValue();
        }
        else if(resultClass == Double.class) {
            return n1.doubleValue() * n2.doubleValue();
        }

        throw new UnsupportedOperationException();
    }

    public static Number div(Number n1, Number n2) {
        Class<? extends Number> resultClass = findResultClass(n1.getClass(), n2.getClass());

        // The four integral branches truncate toward zero and throw ArithmeticException on a zero
        // divisor; for example, Integer 7 / Long 2 gives Long 3. The float and double branches
        // give Infinity or NaN instead.
        if(resultClass == Byte.class) {
            return n1.byteValue() / n2.byteValue();
        }
        else if(resultClass == Short.class) {
            return n1.shortValue() / n2.shortValue();
        }
        else if(resultClass == Integer.class) {
            return n1.intValue() / n2.intValue();
        }
        else if(resultClass == Long.class) {
            return n1.longValue() / n2.longValue();
        }
        else if(resultClass == Float.class) {
            return n1.floatValue() / n2.floatValue();
        }
        else if(resultClass == Double.class) {
            return n1.doubleValue() / n2.doubleValue();
        }

        throw new UnsupportedOperationException();
    }

    public static Number delta(Number n1, Number n2) {
        Class<? extends Number> resultClass = findResultClass(n1.getClass(), n2.getClass());

        if(resultClass == Byte.class) {
            // The difference is taken before abs, so it can wrap in the int and long branches:
            // delta(Integer.MIN_VALUE, Integer 1) gives Integer.MAX_VALUE rather than 2^31 + 1.
            return Math.abs(n1.byteValue() - n2.byteValue());
        }
        else if(resultClass == Short.class) {
            return Math.abs(n1.shortValue() - n2.shortValue());
        }
        else if(resultClass == Integer.class) {
            return Math.abs(n1.intValue() - n2.intValue());
        }
        else if(resultClass == Long.class) {
            return Math.abs(n1.longValue() - n2.longValue());
        }
        else if(resultClass == Float.class) {
            return Math.abs(n1.floatValue() - n2.floatValue());
        }
        else if(resultClass == Double.class) {
            return Math.abs(n1.doubleValue() - n2.doubleValue());
        }

        throw new UnsupportedOperationException();
    }

    public static Number neg(Number n1) {
        // Uses the operand's own class rather than findResultClass, so an unsupported Number type
        // skips every branch and reaches the final throw. Byte and Short are negated after int
        // promotion and come back as Integer.
        Class<? extends Number> resultClass = n1.getClass();

        if(resultClass == Byte.class) {
            return -n1.byteValue();
        }
        else if(resultClass == Short.class) {
            return -n1.shortValue();
        }
        else if(resultClass == Integer.class) {
            return -n1.intValue();
        }
        else if(resultClass == Long.class) {
            return -n1.longValue();
        }
        else if(resultClass == Float.class) {
            return -n1.floatValue();
        }
        else if(resultClass == Double.class) {
            return -n1.doubleValue();
        }

        throw new UnsupportedOperationException();
    }

    public static int compare(Number n1, Number n2) {
        Class<? extends Number> resultClass = findResultClass(n1.getClass(), n2.getClass());

        if(resultClass == Byte.class) {
            return Byte.compare(n1.byteValue(), n2.byteValue());
        }
        else if(resultClass == Short.class) {
            return Short.compare(n1.shortValue(), n2.shortValue());
        }
        else if(resultClass == Integer.class) {
            return Integer.compare(n1.intValue(), n2.intValue());
        }
        else if(resultClass == Long.class) {
            return Long.compare(n1.longValue(), n2.longValue());
        }
        else if(resultClass == Float.class) {
            // Float.compare and Double.compare order NaN above every other value and -0.0 below
            // 0.0, unlike the < operator.
            return Float.compare(n1.floatValue(), n2.floatValue());
        }
        else if(resultClass == Double.class) {
            return Double.compare(n1.doubleValue(), n2.doubleValue());
        }

        throw new UnsupportedOperationException();
    }


    public static Number min(Number n1, Number n2) {
        // On a tie n1 is returned unchanged, so min(Integer 2, Double 2.0) yields the Integer and
        // keeps the first argument's type.
        return NumberUtil.compare(n1, n2) >0?n2:n1;
    }

    public static Number min(Number n1, Number ... ns) {
        Number result = n1;
        for (Number n: ns) {
            // Resolves to the two-argument min, folding left to right; with no extra arguments, n1
            // is returned as is.
            result = min(result, n);
        }

        return result;
    }

    public static Number max(Number n1, Number n2) {
        // On a tie n1 wins here as well, so the first of several equal values is the one kept.
        return NumberUtil.compare(n1, n2) <0?n2:n1;
    }

    public static Number max(Number n1, Number ... ns) {
        Number result = n1;
        for (Number n: ns) {
            result = max(result, n);
        }

        return result;
    }
}
