/*
 * Builds one-dimensional data series for plotting from a Grid1D's stored solution, and colors each
 * point by its value. Each constructor fixes the x mode for the object's life: cell centers,
 * stored time values, or the plain index. The matching getSet method then fills y from
 * grid.solution, treating components 0, 1 and 2 of each entry as density, momentum and total
 * energy per volume, as the static formulas use them. Every getSet method ends by calling
 * getExtents, and getColor uses the resulting y range to map values to hues, while addPoint
 * appends points one at a time instead. The static methods turn the three components into derived
 * flow quantities and need no instance.
 */
import java.awt.Color;

public class Plot1D
{
	public static int PLOT_NOTHING = 0;
	public static int PLOT_PRESSURE = 1;
	public static int PLOT_TEMPERATURE = 2;
	public static int PLOT_DENSITY = 3;
	public static int PLOT_VELOCITY = 4;
	public static int PLOT_MACH = 5;
	public static int PLOT_ENERGY = 6;
	public static int PLOT_ENTHALPY = 7;
	public static int PLOT_STAG_TEMPERATURE = 8;
	public static int PLOT_STAG_PRESSURE = 9;
	public static int PLOT_STAG_ENERGY = 10;
	public static int PLOT_STAG_ENTHALPY = 11;
	public static int PLOT_SOUND_SPEED = 12;
	public static int PLOT_MASS_FLOW_RATE = 13;
	/**
	 * Residual types are multiples of 100 so that type/100-1 in getSetVersusIteration gives
	 * residual column 0, 1 or 2.
	 */
	public static int PLOT_RESIDUAL_CONTINUITY = 100;
	public static int PLOT_RESIDUAL_MOMENTUM = 200;
	public static int PLOT_RESIDUAL_ENERGY = 300;
	public static int PLOT_VERSUS_X = 0;
	public static int PLOT_VERSUS_NUMBER = 1;
	public static int PLOT_VERSUS_TIME = 2;
	/**
	 * Any timeset outside the stored rows, this one included, makes getSetVersusX use the last
	 * time row.
	 */
	public static int PLOT_MOST_RECENT = -1;
	public static boolean INITIALIZED = true;
	public static boolean NOT_INITIALIZED = false;
	
	/**
	 * Allocated only by the two grid constructors; in index mode it stays null and getXPoint
	 * returns the index instead.
	 */
	double[] x;
	double[] y;
	double xmin = 0.0;
	double xmax = 0.0;
	double ymin = 0.0;
	double ymax = 0.0;
	/**
	 * Records which PLOT_ quantity y currently holds; it is set at the end of each getSet method.
	 */
	int plottype;
	/**
	 * Capacity of y, and of x when present, fixed at construction; numberadded counts the leading
	 * entries that hold data.
	 */
	int numbertotal;
	int numberadded;
	/**
	 * Fixed by the constructor and checked by each getSet method, which returns false when it is
	 * called for another mode.
	 */
	int plotscale;
	float saturation = 1.0f;
	float brightness = 1.0f;
	/**
	 * Hue in degrees that getColor gives to the smallest y; the largest y gets hue 0.
	 */
	float maxhue = 275.0f;
	Grid1D grid;
	/**
	 * Stays NOT_INITIALIZED when a grid constructor returns early, which makes every getSet method
	 * return false.
	 */
	boolean status = NOT_INITIALIZED;
	
	/**
	 * Index-mode plot of fixed capacity, filled by addPoint or getSetVersusIteration; the grid is
	 * stored without checks and x is never allocated.
	 */
	public Plot1D(int length, Grid1D g)
	{
		numbertotal = length;
		plottype = PLOT_NOTHING;
		plotscale = PLOT_VERSUS_NUMBER;
		numberadded = 0;
		y = new double[numbertotal];
		grid = g;
		status = INITIALIZED;
	}
	
	/**
	 * Time-mode plot with one slot per entry of grid.time, whose values are copied into x. With a
	 * missing or uninitialized grid it returns early with numbertotal still 0, so addPoint rejects
	 * every point.
	 */
	public Plot1D(Grid1D g, int time)
	{
		grid = g;
		if(grid == null || grid.getStatus() != Grid1D.INITIALIZED) {return;}
		plottype = PLOT_NOTHING;
		plotscale = PLOT_VERSUS_TIME;
		numbertotal = grid.time.length;
		numberadded = 0;
		x = new double[numbertotal];
		for(int i=0; i<numbertotal; i++)
		{
			x[i] = grid.time[i];
		}
		y = new double[numbertotal];
		status = INITIALIZED;
	}

	/**
	 * Position-mode plot with one slot per cell of a time row, with x set to each cell center.
	 */
	public Plot1D(Grid1D g)
	{
		grid = g;
		if(grid == null || grid.getStatus() != Grid1D.INITIALIZED) {return;}
		plottype = PLOT_NOTHING;
		plotscale = PLOT_VERSUS_X;
		numbertotal = grid.solution[0].length;
		numberadded = 0;
		x = new double[numbertotal];
		for(int i=0; i<numbertotal; i++)
		{
			x[i] = grid.getCellCenter(i);
		}
		y = new double[numbertotal];
		status = INITIALIZED;
	}
	
	public boolean getSetVersusX(int timeset, int type)throws ArrayIndexOutOfBoundsException
	{
		if(grid == null || grid.getStatus() != Grid1D.INITIALIZED) {return false;}
		if(plotscale != PLOT_VERSUS_X) {return false;}
		if(status != INITIALIZED) {return false;}
		
		// Falls back to the last time row whenever timeset is negative or past the end; with 5
		// rows, timeset 7 and timeset -1 both give row 4.
		int timeindex = grid.solution.length - 1;
		if(grid.solution.length > timeset && timeset >= 0) {timeindex = timeset;}
		double gamma = grid.getGamma();
		double R = grid.getR();
		if(type == PLOT_PRESSURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getPressure(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_TEMPERATURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getTemperature(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma, R);
			}
		}
		else if(type == PLOT_DENSITY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = grid.solution[timeindex][i][0];
			}
		}
		else if(type == PLOT_VELOCITY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getVelocity(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1]);
			}
		}
		else if(type == PLOT_MACH)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getMach(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_ENERGY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getEnergy(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_ENTHALPY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getEnthalpy(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_STAG_TEMPERATURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagTemperature(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma, R);
			}
		}
		else if(type == PLOT_STAG_PRESSURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagPressure(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_STAG_ENERGY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagEnergy(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_STAG_ENTHALPY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagEnthalpy(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_SOUND_SPEED)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getSoundSpeed(grid.solution[timeindex][i][0], grid.solution[timeindex][i][1], grid.solution[timeindex][i][2], gamma);
			}
		}
		else if(type == PLOT_MASS_FLOW_RATE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				// Area is the mean of area[i] and area[i+1], the two entries around cell i, so
				// area needs at least numbertotal+1 entries or this throws.
				y[i] = Plot1D.getMassFlowRate(grid.solution[timeindex][i][1], 0.5*(grid.area[i]+grid.area[i+1]));
			}
		}
		
		numberadded = numbertotal;
		plottype = type;
		getExtents();
		// Replaces the x extents from getExtents with the first and last gridx entries, so the
		// axis spans the grid ends rather than the extreme cell centers.
		xmin = grid.gridx[0];
		xmax = grid.gridx[grid.gridx.length-1];
		return true;
	}

	public boolean getSetVersusTime(int point, int type)throws ArrayIndexOutOfBoundsException
	{
		if(grid == null || grid.getStatus() != Grid1D.INITIALIZED) {return false;}
		if(plotscale != PLOT_VERSUS_TIME) {return false;}
		if(status != INITIALIZED) {return false;}
		
		int pointindex = 0;
		// An out-of-range point falls back to cell 0 instead of the last cell.
		if(grid.solution[0].length > point && point >= 0) {pointindex = point;}
		double gamma = grid.getGamma();
		double R = grid.getR();
		if(type == PLOT_PRESSURE)
		{
			// Here i runs over time rows, so grid.solution needs at least as many rows as
			// grid.time had at construction.
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getPressure(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_TEMPERATURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getTemperature(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma, R);
			}
		}
		else if(type == PLOT_DENSITY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = grid.solution[i][pointindex][0];
			}
		}
		else if(type == PLOT_VELOCITY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getVelocity(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1]);
			}
		}
		else if(type == PLOT_MACH)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getMach(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_ENERGY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getEnergy(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_ENTHALPY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getEnthalpy(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_STAG_TEMPERATURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagTemperature(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma, R);
			}
		}
		else if(type == PLOT_STAG_PRESSURE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagPressure(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_STAG_ENERGY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagEnergy(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_STAG_ENTHALPY)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getStagEnthalpy(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_SOUND_SPEED)
		{
			for(int i=0; i<numbertotal; i++)
			{
				y[i] = Plot1D.getSoundSpeed(grid.solution[i][pointindex][0], grid.solution[i][pointindex][1], grid.solution[i][pointindex][2], gamma);
			}
		}
		else if(type == PLOT_MASS_FLOW_RATE)
		{
			for(int i=0; i<numbertotal; i++)
			{
				// The area stays that of the one chosen cell across all time rows.
				y[i] = Plot1D.getMassFlowRate(grid.solution[i][pointindex][1], 0.5*(grid.area[pointindex]+grid.area[pointindex+1]));
			}
		}
		
		numberadded = numbertotal;
		plottype = type;
		// Unlike getSetVersusX, the x extents are kept as getExtents found them from the stored
		// times.
		getExtents();
		return true;
	}
	
	/**
	 * Plots log10 of each residual divided by the first iteration's residual, so the curve starts
	 * at 0. For example, a ratio of 1e-3 plots as -3. Only the rows run so far, 0 to the grid's
	 * iteration and up to the array length, are filled.
	 */
	public boolean getSetVersusIteration(int type)throws ArrayIndexOutOfBoundsException
	{
		if(grid == null || grid.getStatus() != Grid1D.INITIALIZED) {return false;}
		if(plotscale != PLOT_VERSUS_NUMBER) {return false;}
		if(status != INITIALIZED) {return false;}
		if(type != PLOT_RESIDUAL_CONTINUITY && type != PLOT_RESIDUAL_MOMENTUM && type != PLOT_RESIDUAL_ENERGY) {return false;}
		// Maps 100, 200 and 300 to columns 0, 1 and 2 of grid.residual.
		int residualindex = (type/100)-1;
		// Holds 1/ln 10, so multiplying a natural log by it gives log10.
		double ln10 = 1.0/Math.log(10.0);
		numberadded = 0;
		int maxnum = numbertotal;
		// Caps the row count at grid.getIteration()+1 when that is smaller; at capacity 1000 and
		// iteration 49, rows 0 to 49 are filled.
		if(grid.getIteration() + 1 < maxnum) {maxnum = grid.getIteration() + 1;}
		for(int i=0; i<maxnum; i++)
		{
			y[i] = ln10 * Math.log(grid.residual[i][residualindex]/grid.residual[0][residualindex]);
			numberadded++;
		}
		plottype = type;
		getExtents();
		return true;
	}
	
	/**
	 * Appends at position numberadded and returns false once capacity is reached; x is written
	 * only in position and time modes. The extents only widen here, and because they start at 0.0,
	 * the y range keeps 0 until getExtents recomputes it.
	 */
	public boolean addPoint(double xi, double yi)
	{
		if(numberadded < numbertotal)
		{
			if(plotscale == PLOT_VERSUS_X || plotscale == PLOT_VERSUS_TIME) {x[numberadded] = xi;}
			y[numberadded] = yi;
			numberadded++;
			if(yi < ymin) {ymin = yi;}
			if(yi > ymax) {ymax = yi;}
			return true;
		}
		return false;
	}
	
	/**
	 * In index mode the point's index is its x; any index outside the filled points gives 0.0.
	 */
	public double getXPoint(int i)
	{
		if(i >= 0 && i < numberadded)
		{
			if(plotscale == PLOT_VERSUS_X || plotscale == PLOT_VERSUS_TIME) {return x[i];}
			else {return i;}
		}
		return 0.0;
	}

	public double getYPoint(int i)
	{
		if(i >= 0 && i < numberadded)
		{
			return y[i];
		}
		return 0.0;
	}
	
	public int getNumberAdded()
	{
		return numberadded;
	}
	
	public int getNumberTotal()
	{
		return numbertotal;
	}
	
	public int getPlotScale()
	{
		return plotscale;
	}
	
	/**
	 * Recomputes all four extents from the first numberadded points, or sets them to 0.0 when no
	 * point is filled.
	 */
	protected void getExtents()
	{
		double[] ext = {0.0, 0.0, 0.0, 0.0};
		if(numberadded == 0) {xmin = 0.0; xmax = 0.0; ymin = 0.0; ymax = 0.0; return;}
		if(plotscale == PLOT_VERSUS_X || plotscale == PLOT_VERSUS_TIME)
		{
			ext[0] = x[0];
			ext[1] = x[0];
			ext[2] = y[0];
			ext[3] = y[0];
			for(int i=1; i<numberadded; i++)
			{
				if(y[i] < ext[2]) {ext[2] = y[i];}
				if(y[i] > ext[3]) {ext[3] = y[i];}
				if(x[i] < ext[0]) {ext[0] = x[i];}
				if(x[i] > ext[1]) {ext[1] = x[i];}
			}
		}
		else
		{
			ext[0] = 0.0;
			// Index mode spans 0 to the full capacity, not the filled count, so the x axis of a
			// growing residual plot stays fixed.
			ext[1] = numbertotal;
			ext[2] = y[0];
			ext[3] = y[0];
			for(int i=1; i<numberadded; i++)
			{
				if(y[i] < ext[2]) {ext[2] = y[i];}
				if(y[i] > ext[3]) {ext[3] = y[i];}
			}
		}
		xmin = ext[0];
		xmax = ext[1];
		ymin = ext[2];
		ymax = ext[3];
	}
	
	/**
	 * Maps y linearly from hue maxhue degrees at ymin down to 0 at ymax, clamped outside the
	 * range. With ymin 0, ymax 10 and y 5, h = 275*5/3600 = 0.382 and the hue is 0.764-0.382 =
	 * 0.382, about 137 degrees.
	 */
	public Color getColor(int datapoint)
	{
		// Light gray covers an index outside y and a range where ymax is not above ymin, including
		// NaN extents, which also keeps the division below from being by zero.
		if(y == null || datapoint < 0 || datapoint >= y.length || !(ymax > ymin)) {return Color.lightGray;}
		else
		{
			float h = (float)(maxhue*(y[datapoint]-ymin)/(360.0*(ymax-ymin)));
			if(y[datapoint] > ymax) {h = maxhue/360.0f;}
			if(y[datapoint] < ymin) {h = 0.0f;}
			return Color.getHSBColor((maxhue/360.0f)-h, saturation, brightness);
		}
	}

	/**
	 * Computes 1/M as the square root of gamma(gamma-1)(q3 q1/q2^2 - 0.5), which equals c^2/u^2,
	 * and gives M the sign of q2. At q2 = 0 with positive q3 q1 the quotient is infinite, so the
	 * result is 0.
	 */
	public static double getMach(double q1, double q2, double q3, double gamma)
	{
		if(q2 >= 0.0)
		{
			return 1.0/Math.sqrt(gamma*(gamma-1)*((q3*q1/(q2*q2))-0.5));
		}
		else
		{
			return -1.0/Math.sqrt(gamma*(gamma-1)*((q3*q1/(q2*q2))-0.5));
		}
	}
	
	public static double getSoundSpeed(double q1, double q2, double q3, double gamma)
	{
		// Computes sqrt(gamma(gamma-1)e), where e is q3/q1 minus half the squared velocity, the
		// internal energy per mass.
		return Math.sqrt(gamma * (gamma-1) * ((q3/q1)-0.5*q2*q2/q1/q1));
	}

	public static double getPressure(double q1, double q2, double q3, double gamma)
	{
		// Takes gamma-1 times the total energy per volume minus the kinetic energy per volume.
		return (gamma-1)*(q3 - 0.5*q2*q2/(q1));
	}
	
	public static double getTemperature(double q1, double q2, double q3, double gamma, double R)
	{
		// Computes T = p/(R rho), with q1 as the density.
		return Plot1D.getPressure(q1, q2, q3, gamma)/R/q1;
	}
	
	public static double getVelocity(double q1, double q2)
	{
		return q2/q1;
	}

	public static double getEnergy(double q1, double q2, double q3, double gamma)
	{
		return q3/q1 - 0.5*q2*q2/q1/q1; //Static (internal) energy only, so e = cv*T.
	}

	public static double getEnthalpy(double q1, double q2, double q3, double gamma)
	{
		return gamma*q3/q1 - gamma*0.5*q2*q2/q1/q1; //Static enthalpy only, so h = cp*T.
	}

	public static double getStagEnergy(double q1, double q2, double q3, double gamma)
	{
		// Total energy per mass, internal plus kinetic.
		return q3/q1;
	}

	public static double getStagEnthalpy(double q1, double q2, double q3, double gamma)
	{
		// Expands to gamma*e + u^2/2, the static enthalpy plus the kinetic energy per mass.
		return gamma*q3/q1 - (gamma-1.0)*0.5*q2*q2/q1/q1;
	}

	public static double getStagTemperature(double q1, double q2, double q3, double gamma, double R)
	{
		// Expands to the static temperature plus u^2/(2cp), with cp = gamma R/(gamma-1), written
		// in terms of q1, q2 and q3.
		return (gamma-1.0)*q3/(q1*R) - (gamma-1.0)*(gamma-1.0)*q2*q2/(2.0*gamma*R*q1*q1);
	}

	public static double getStagPressure(double q1, double q2, double q3, double gamma)
	{
		double M = getMach(q1, q2, q3, gamma);
		// Uses the isentropic relation; M enters only squared, so its sign has no effect.
		return Plot1D.getPressure(q1, q2, q3, gamma) * Math.pow((1.0 + 0.5*(gamma-1.0)*M*M), gamma/(gamma-1.0));
	}

	public static double getMassFlowRate(double q2, double area)
	{
		// Momentum per volume times area, which is density times velocity times area.
		return q2*area;
	}
}
