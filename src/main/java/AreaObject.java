import java.io.Serializable;

/**
 * One area definition A(x) of the physical model: either a rule
 * A(x) = x5 x^5 + x4 x^4 + x3 x^3 + x2 x^2 + x1 x + x0 + [c_sin sin(w_sin x)]^exp_sin + [c_cos cos(w_cos x)]^exp_cos
 * or a table of {x, A(x)} points, read between points along straight lines and held at the end
 * values outside them.
 */
public class AreaObject implements Serializable {
	private static final long serialVersionUID = 20030412L;

	/* rule coefficients, x^5 first */
	double[] poly;
	double c_cos, c_sin, w_cos, w_sin, exp_cos, exp_sin;

	/* table of points, null for a rule; x ascending */
	double[] x;
	double[] ax;

	public AreaObject(double x5, double x4, double x3, double x2, double x1, double x0, double c_cos, double c_sin, double w_cos, double w_sin, double exp_cos, double exp_sin) {
		poly = new double[] {x5, x4, x3, x2, x1, x0};
		this.c_cos = c_cos;
		this.c_sin = c_sin;
		this.w_cos = w_cos;
		this.w_sin = w_sin;
		this.exp_cos = exp_cos;
		this.exp_sin = exp_sin;
	}

	public AreaObject(double[] x, double[] ax) {
		this.x = x;
		this.ax = ax;
	}

	public double getArea(double xi) {
		if(x == null) {
			double a = 0.0;
			for(int i=0; i<poly.length; i++) {
				a = a*xi + poly[i];
			}
			return a + Math.pow(c_sin*Math.sin(w_sin*xi), exp_sin) + Math.pow(c_cos*Math.cos(w_cos*xi), exp_cos);
		}
		int i = 0;
		while(i < x.length-1 && xi > x[i+1]) i++;
		if(i == x.length-1 || xi <= x[i]) return ax[i];
		return ax[i] + (xi-x[i])*(ax[i+1]-ax[i])/(x[i+1]-x[i]);
	}

	/** the number of points of a table, 0 for a rule */
	public int getSize() {
		if(x == null) return 0;
		return x.length;
	}

	/** the rule as a formula, or the number of points of a table */
	public String toString() {
		if(x != null) return Integer.toString(x.length);
		String s = "";
		String[] powers = {"x^5", "x^4", "x^3", "x^2", "x", ""};
		for(int i=0; i<poly.length; i++) {
			if(poly[i] != 0.0) s = s + " + " + poly[i] + powers[i];
		}
		if(c_sin != 0.0) s = s + " + [" + c_sin + " sin(" + w_sin + "x)]^" + exp_sin;
		if(c_cos != 0.0) s = s + " + [" + c_cos + " cos(" + w_cos + "x)]^" + exp_cos;
		if(s.length() == 0) return "0";
		return s.substring(3);
	}

	/** with points true, a table also lists its {x, A(x)} pairs */
	public String toString(boolean points) {
		if(x == null || !points) return toString();
		String s = toString() + " points:\n";
		for(int i=0; i<x.length; i++) {
			s = s + x[i] + "\t" + ax[i] + "\n";
		}
		return s;
	}
}
