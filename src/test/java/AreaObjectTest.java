/*
 * Checks AreaObject's two forms: a twelve-number rule evaluated as a formula in x, and a point
 * table read linearly between points and held flat past its ends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AreaObjectTest {

	@Test
	void polynomialRule() {
		AreaObject a = new AreaObject(1, 0, 0, 2, -2, 1.5, 0, 0, 0, 0, 1, 1);
		// At x = 2 the nonzero terms are 1·2^5, 2·2^2, -2·2 and 1.5, so 32 + 8 - 4 + 1.5 = 37.5.
		assertEquals(32 + 8 - 4 + 1.5, a.getArea(2.0), 1e-12);
		assertEquals(0, a.getSize());
	}

	@Test
	void sineAndCosineRule() {
		AreaObject a = new AreaObject(0, 0, 0, 0, 0, 1, 3, 2, 1, Math.PI, 2, 1);
		double x = 0.25;
		double expected = 1 + 2 * Math.sin(Math.PI * x) + Math.pow(3 * Math.cos(x), 2);
		assertEquals(expected, a.getArea(x), 1e-12);
	}

	@Test
	void tableIsReadBetweenPointsAndHeldOutside() {
		AreaObject a = new AreaObject(new double[] {0.4, 1.0, 2.0}, new double[] {1.16, 2.0, 1.0});
		assertEquals(3, a.getSize());
		assertEquals(1.16, a.getArea(0.4), 1e-12);
		// 0.7 is halfway from 0.4 to 1.0, so the area is 1.16 + 0.5·(2.0 - 1.16) = 1.58.
		assertEquals(1.58, a.getArea(0.7), 1e-12);
		assertEquals(1.5, a.getArea(1.5), 1e-12);
		assertEquals(1.16, a.getArea(0.0), 1e-12);
		assertEquals(1.0, a.getArea(3.0), 1e-12);
		assertEquals("3", a.toString());
		assertEquals("3 points:\n0.4\t1.16\n1.0\t2.0\n2.0\t1.0\n", a.toString(true));
	}
}
