/*
 * Holds a one-dimensional grid of points with a cross-sectional area at each, the N-1 cells
 * between them, per-cell values of three quantities over saved time levels, and a residual
 * history. The array constructor runs setUpGrid, which fills areaterm with (1/A)dA/dx through
 * areaStencil and sets default initial conditions. A run calls startSolution to size storage and
 * seed level 0, wroteSolutionStep after each step, and endSolution to trim. read_timestep and
 * write_timestep select levels, and bcleft and bcright supply ghost values past each end. The
 * sequencing methods move solutions between coarse and fine grids, and readExternal mirrors
 * writeExternal.
 */
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * As an Externalizable class it is rebuilt by calling the public no-argument constructor and then
 * readExternal; the bare constructor leaves every array null.
 */
public class Grid1D implements Externalizable {
	private static final long serialVersionUID = 20030412L;
	/**
	 * writeExternal puts this value first, and readExternal reads the remaining fields only when
	 * the leading long equals it; on a mismatch nothing else is read and the object keeps its
	 * default field values.
	 */
	public static long CURRENT_VERSION = 20030412L;

	public static int GRID_ERROR = -1;

	public static int AREACALC = 1;
	/**
	 * Selectors for the stencil argument of areaStencil: forward uses points after index, backward
	 * uses points before it, and any other value takes the central branch.
	 */
	public static int FORWARD_DIFFERENCE  = 1;
	public static int CENTRAL_DIFFERENCE  = 0;
	public static int BACKWARD_DIFFERENCE = -1;

	/**
	 * Values of status: INITIALIZED once solution, residual and time have been allocated by
	 * startSolution or initializeGrid or restored by readExternal, NOTINITIALIZED on a fresh grid
	 * or after resetGrid.
	 */
	public static boolean INITIALIZED      = true;
	public static boolean NOTINITIALIZED   = false;
	/**
	 * Values of icflag: POINTWISE_IC seeds level 0 from initialq1array to initialq3array cell by
	 * cell, CONSTANT_IC seeds it from the scalars initialq1 to initialq3.
	 */
	public static boolean POINTWISE_IC = false;
	public static boolean CONSTANT_IC  = true;
	
	double gamma = 1.4;    // this is the default
	double R = 287.05;     // this is the default
	/**
	 * Number of grid points; the cell count is N-1, so each solution level holds N-1 rows.
	 */
	int N;
	double min, max;
	double maxarea = 0.0;
	double[] gridx, area, areaterm; // area term is (1/A)*dA/dx at each grid point
	/**
	 * Row of residual for the current iteration; wroteSolutionStep increments it but caps it at
	 * the last row.
	 */
	int iteration = 0;
	/**
	 * Level that the getters, the ghost vectors and writeExternal use; wroteSolutionStep moves it
	 * up to write_timestep.
	 */
	int read_timestep = 0;
	/**
	 * Level the next step fills. It is one ahead of read_timestep after a level is opened and
	 * equal to it when none is open, so steps then overwrite the read level.
	 */
	int write_timestep = 0;
	/**
	 * Simulated time per saved level, with the same length as the first index of solution.
	 */
	double[] time;
	double[][][] solution; // this array has access [timestep#][gridpoint#][equation#] 
	double[][] residual;
	// note that the first index, [0] = iteration, second = equation 
	BoundaryCondition bcleft, bcright;
	/**
	 * Ghost-cell vectors for cell indices -1, -2, ncells and ncells+1, returned by
	 * getSolutionPoint for those indices; startSolution and wroteSolutionStep rebuild them from
	 * the read level.
	 */
	double[] currentqleft, currentqdoubleleft, currentqright, currentqdoubleright;
	/**
	 * Initial condition as three scalars and as per-cell arrays; icflag picks which one seeds
	 * level 0, and only setUpGrid or readExternal allocate the arrays.
	 */
	double initialq1 = 0.0, initialq2 = 0.0, initialq3 = 0.0;
	double[] initialq1array, initialq2array, initialq3array;
	boolean icflag = CONSTANT_IC;
	boolean status = NOTINITIALIZED;
	
	public Grid1D() {}
	
	/**
	 * Copies point positions and areas from the model segment by segment, then gamma and R. It
	 * does not call setUpGrid, so areaterm stays all zero, maxarea stays 0.0 and the
	 * initial-condition arrays stay null until setUpGrid runs.
	 */
	public Grid1D(PhysicalModel1D pm1d) throws Exception {
		N = pm1d.getTotalGridPoints();
		min = pm1d.getXMin();
		max = pm1d.getXMax();
		this.gridx       = new double[N];
		this.area        = new double[N];
		this.areaterm    = new double[N];
		int counter = 0;
		int ndiv0 = -1;
		try {
			// Each segment j adds getSegmentNDiv(j) points from its left end, and the final point
			// is added after the loop. Two segments of 3 and 2 divisions fill indices 0 to 4 here
			// and index 5 below, so the model must report N = 6.
			for (int j=1;j<=pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER);j++) {
				for (int i=0;i<pm1d.getSegmentNDiv(j);i++) {
					this.gridx[counter] = pm1d.getGridPointX(counter);
					this.area[counter] = pm1d.getGridPointArea(counter);
					// Zero areas pass this check. A negative one clears the arrays, and the
					// generic catch below rewraps its message with counter and N.
					if(area[counter]<0.0) {
						gridx = null;
						area = null;
						areaterm = null;
						throw new Exception("negative area values found.  Area must be positive.");
					} 
					counter++;
				}
			} // j increments +1 each new segment; i is the area point #
			this.gridx[counter] = pm1d.getGridPointX(counter);
			this.area[counter] = pm1d.getGridPointArea(counter);
			if(area[counter]<0.0) {
				gridx = null;
				area = null;
				areaterm = null;
				throw new Exception("negative area values found.  Area must be positive.");
			} 
			this.gamma = pm1d.getGamma();
			this.R = pm1d.getR();
		}
		catch(ArrayIndexOutOfBoundsException ex) {
			gridx = null;
			area = null;
			areaterm = null;
			throw new Exception("Indexing error during grid generation.  Operation cancelled.");
		}
		catch(Exception ee) {
			// Appends counter, N and ndiv0, which stays -1, to the message of any other failure,
			// including the negative-area exception thrown inside the try.
			throw new Exception(ee.getMessage()+"\ncounter = "+Integer.toString(counter)+", N = "+Integer.toString(N)+", ndiv0 = "+Integer.toString(ndiv0)+".");
		}
	}
	
	/**
	 * Keeps references to x and y rather than copies, so later changes to those arrays show in
	 * this grid; y must be at least as long as x. setUpGrid then derives areaterm, the default
	 * initial conditions and maxarea.
	 */
	public Grid1D(double[] x, double[] y) throws Exception {
		this.N = x.length;
		this.gridx = x;
		this.area = y;
		min = gridx[0];
		max = gridx[N-1];
		this.areaterm    = new double[N];
		setUpGrid();
	}

	public boolean getStatus() {return status;}
	public int getIteration() { return iteration;}
	public int getTimeIndex() { return read_timestep; }
	public int getWriteTimeIndex() { return write_timestep; }
	public double getTimeValue(int n) throws ArrayIndexOutOfBoundsException { return time[n];}
	public int getIterationIndex() { return iteration; }
	public double getXMin() { return min;}
	public double getXMax() { return max;}
	public double getMaximumArea() { return maxarea; }
	public int getNPoints() { return N;}
	/**
	 * Cells lie between consecutive points; an empty grid reports zero cells rather than -1.
	 */
	public int getNCells() { if(N>0) {return N-1;} else {return 0;}}
	public double getGamma() { return gamma; }
	public double getR() { return R; }
	public double getGridPoint(int n) throws ArrayIndexOutOfBoundsException { return gridx[n]; }
	public double getAreaPoint(int n) throws ArrayIndexOutOfBoundsException { return area[n]; }
	public double getAreaTermPoint(int n) throws ArrayIndexOutOfBoundsException { return areaterm[n]; }
	
	/**
	 * Strict accessor on the read level. Indices 0 to ncells-1 read stored cells, -1 and -2 return
	 * the left ghost vectors, and ncells and ncells+1 return the right ones; any other n throws,
	 * and q is not range-checked.
	 */
	public double getSolutionPoint(int q, int n) throws ArrayIndexOutOfBoundsException {
		if(n>=0 && n<solution[read_timestep].length) {return solution[read_timestep][n][q];} else if( n == -2) {return currentqdoubleleft[q];} else if (n == -1) {return currentqleft[q];} else if (n==solution[read_timestep].length) {return currentqright[q];} 
		else if (n==solution[read_timestep].length+1) {return currentqdoubleright[q];} else {throw new ArrayIndexOutOfBoundsException();}
	}
	
	/**
	 * The boolean is not read. Unlike the two-argument version, a pointwise lookup with n out of
	 * range throws instead of returning 0.0; any q other than Q1, Q2 or Q3 gives 0.0.
	 */
	public double getInitialConditionPoint(int q, int n, boolean f) throws ArrayIndexOutOfBoundsException {
		if(this.icflag==POINTWISE_IC) {
			if(q == Solver1D.Q1) {return initialq1array[n];} else if (q==Solver1D.Q2) {return initialq2array[n];} else if (q==Solver1D.Q3) {return initialq3array[n];} else {return 0.0;}
		} else {
			if(q == Solver1D.Q1) {return initialq1;} else if (q==Solver1D.Q2) {return initialq2;} else if (q==Solver1D.Q3) {return initialq3;} else {return 0.0;}
		}
	}
	
	/**
	 * Cell n spans gridx[n] to gridx[n+1]. Ghost centres mirror interior centres across the end
	 * points: with gridx {0, 1, 3, 6}, n=-1 gives 0-0.5 = -0.5, n=-2 gives 2*0-1-1 = -2, n=3 gives
	 * 6+1.5 = 7.5 and n=4 gives 2*6-3+1 = 10. These mirror the centres 0.5, 2, 4.5 and 2.
	 */
	public double getCellCenter(int n) throws ArrayIndexOutOfBoundsException {
		if(n==-1) {
			return gridx[0]-this.getCellHalfWidth(0,true);
		} else if (n == gridx.length-1) {
			return gridx[gridx.length-1]+this.getCellHalfWidth(gridx.length-2,true);
		} else if (n==-2) {
			return 2.0*gridx[0]-gridx[1]-this.getCellHalfWidth(1,true);
		} else if (n==gridx.length) {
			return 2.0*gridx[gridx.length-1]-gridx[gridx.length-2]+this.getCellHalfWidth(gridx.length-3,true);
		} else {
			return 0.5*(gridx[n]+gridx[n+1]);
		}
	}
	
	/**
	 * No range check, so n = N-1 or beyond throws.
	 */
	public double getCellHalfWidth(int n) throws ArrayIndexOutOfBoundsException { 
		return 0.5*(gridx[n+1]-gridx[n]);
	}
	
	/**
	 * Ghost widths copy the mirrored interior cell: -1 uses cell 0, -2 cell 1, ncells cell
	 * ncells-1 and ncells+1 cell ncells-2, matching getCellCenter.
	 */
	public double getCellFullWidth(int n) throws ArrayIndexOutOfBoundsException { 
		if(n==-1) {return getCellFullWidth(0);} else if(n==-2){return getCellFullWidth(1);} else if(n==gridx.length-1){return getCellFullWidth(gridx.length-2);} else if(n==gridx.length){return getCellFullWidth(gridx.length-3);} else{return gridx[n+1]-gridx[n];}
	}

	/**
	 * The versions with a trailing boolean return 0.0 instead of throwing when an index is out of
	 * range. Here the boolean is unused, and a null time array also gives 0.0.
	 */
	public double getTimeValue(int n, boolean f) {
		if(time==null) {return 0.0;} else {
			if(n>=0 && n<time.length) { return time[n]; } else { return 0.0; }
		}
	}
	
	/**
	 * Here the boolean matters: true still indexes gridx out of range and throws, while false
	 * returns 0.0.
	 */
	public double getGridPoint(int n, boolean f) { 
		if(n>=0 && n<gridx.length) { return gridx[n]; } else { if(f) {return gridx[n];} else {return 0.0;} }
	}
	public double getAreaTermPoint(int n, boolean f) { 
		if(n>=0 && n<areaterm.length) { return areaterm[n]; } else { return 0.0; }
	}
	/**
	 * In pointwise mode an n outside the cells gives 0.0; in constant mode n is ignored. A q
	 * outside Q1 to Q3 gives 0.0 in either mode.
	 */
	public double getInitialConditionPoint(int q, int n) { 
		if(this.icflag==POINTWISE_IC) {
			if((n>=0 && n<this.getNCells()) && (q>=Solver1D.Q1 && q<=Solver1D.Q3)) { 
				if(q == Solver1D.Q1) {return initialq1array[n];} else if (q==Solver1D.Q2) {return initialq2array[n];} else if (q==Solver1D.Q3) {return initialq3array[n];} 
			}
		} else {
			if(q == Solver1D.Q1) {return initialq1;} else if (q==Solver1D.Q2) {return initialq2;} else if (q==Solver1D.Q3) {return initialq3;} 
		}
		return 0.0; 
	}
	
	/**
	 * Uses the same index mapping as the strict version, but a q outside the range Q1 to Q3, an n
	 * outside -2 to ncells+1, or an unallocated read level gives 0.0.
	 */
	public double getSolutionPoint(int q, int n, boolean f) {
		if(solution[read_timestep] == null) { return 0.0; } else {
			if((n>=0 && n<solution[read_timestep].length) && (q>=Solver1D.Q1 && q<=Solver1D.Q3)) { return solution[read_timestep][n][q]; } 
			else if( (n == -2) && (q>=Solver1D.Q1 && q<=Solver1D.Q3)) {return currentqdoubleleft[q];} 
			else if ((n == -1) && (q>=Solver1D.Q1 && q<=Solver1D.Q3)) {return currentqleft[q];} 
			else if ((n==solution[read_timestep].length) && (q>=Solver1D.Q1 && q<=Solver1D.Q3)) {return currentqright[q];} 
			else if ((n==solution[read_timestep].length+1) && (q>=Solver1D.Q1 && q<=Solver1D.Q3)) {return currentqdoubleright[q];} 
			else { return 0.0; }
		}
	}
	
	public double getAreaPoint(int n, boolean f) { 
		if(n>=0 && n<area.length) { return area[n]; } else { return 0.0; }
	}
	
	/**
	 * Uses the same ghost mirroring as the strict version; indices beyond two ghosts per side give
	 * 0.0.
	 */
	public double getCellCenter(int n, boolean f) { 
		if(n>=0 && n<gridx.length-1) { return 0.5*(gridx[n]+gridx[n+1]); } 
		else if(n==-1) {return gridx[0]-this.getCellHalfWidth(0,true);}
		else if(n==gridx.length-1) {return gridx[gridx.length-1]+this.getCellHalfWidth(gridx.length-2,true);}
		else if (n==-2) {return 2.0*gridx[0]-gridx[1]-this.getCellHalfWidth(1,true);}
		else if (n==gridx.length) {return 2.0*gridx[gridx.length-1]-gridx[gridx.length-2]+this.getCellHalfWidth(gridx.length-3,true);}
		else { return 0.0; }
	}
	
	/**
	 * Returns 0.0 outside cells 0 to ncells-1. The ghost formulas call this version, so on a
	 * two-point grid the second-ghost terms use halfwidth(1) or halfwidth(-1), which come back as
	 * zero.
	 */
	public double getCellHalfWidth(int n, boolean f) { 
		if(n>=0 && n<gridx.length-1) { return 0.5*(gridx[n+1]-gridx[n]); } else { return 0.0; }
	}
	
	/**
	 * Ghost indices map to mirrored interior cells as in the strict version and recurse once;
	 * other out-of-range n gives 0.0.
	 */
	public double getCellFullWidth(int n, boolean f) { 
		if(n>=0 && n<gridx.length-1) { return gridx[n+1]-gridx[n]; } 
		else if(n==-1) {return getCellFullWidth(0, f);}
		else if(n==-2){return getCellFullWidth(1, f);}
		else if(n==gridx.length-1){return getCellFullWidth(gridx.length-2, f);}
		else if(n==gridx.length){return getCellFullWidth(gridx.length-3, f);}
		else { return 0.0; }
	}
	
	/**
	 * Writes one line per point: position, a tab, the area, ending in a carriage return only.
	 */
	public String toString() {
		String s = "";
		for(int i=0;i<area.length;i++) {
			s = s+Double.toString(gridx[i])+"\t"+Double.toString(area[i])+"\r";
		}
		return s;
	}
	
	/**
	 * Called after each solver step. A non-negative t is added to the write level's time, the
	 * ghost vectors are rebuilt from the read level, and with saveandindexwrite the next level is
	 * opened. After a reset with saved levels, read is 0 and write is 1; this call moves read to
	 * 1, adds t to time[1] and, when saving, sets write to 2 with time[2] = time[1].
	 */
	public void wroteSolutionStep(boolean saveandindexwrite, double t)
	{
		iteration++;
		// Past the last residual row the index stays there, so later residuals overwrite that row.
		if(iteration>=residual.length) { iteration = residual.length-1; }
		// Makes the level just written the readable one before its time is advanced and the ghosts
		// are derived from it.
		if(this.write_timestep>this.read_timestep) { this.read_timestep = this.write_timestep; }
		if(t>=0.0) {time[write_timestep] = time[write_timestep] + t;}
		// Ghosts come from the two cells at each end, so at least two cells are needed:
		// currentqleft from cell 0, currentqdoubleleft from cell 1, and the right pair from the
		// last and second-to-last cells.
		int lastpt = this.getNCells() -1;
		currentqleft = bcleft.getQVector(time[this.read_timestep], solution[this.read_timestep][0][0], solution[this.read_timestep][0][1], solution[this.read_timestep][0][2], gamma, R);
		currentqdoubleleft = bcleft.getQVector(time[this.read_timestep], solution[this.read_timestep][1][0], solution[this.read_timestep][1][1], solution[this.read_timestep][1][2], gamma, R);
		currentqright = bcright.getQVector(time[this.read_timestep], solution[this.read_timestep][lastpt][0], solution[this.read_timestep][lastpt][1], solution[this.read_timestep][lastpt][2], gamma, R);
		currentqdoubleright = bcright.getQVector(time[read_timestep], solution[this.read_timestep][lastpt-1][0], solution[this.read_timestep][lastpt-1][1], solution[this.read_timestep][lastpt-1][2], gamma, R);
		// When every level is used, write stays equal to read, so later steps overwrite the last
		// level while its time keeps accumulating.
		if (saveandindexwrite) { if (this.write_timestep < this.time.length - 1) { this.write_timestep++; this.time[write_timestep] = time[read_timestep]; } }
	}
	
	/**
	 * Prepares storage for iter more iterations, saving a level every numsteps of them, and
	 * returns the read level. The level count is ceil(iter/numsteps): iter 100 and numsteps 30
	 * give 3, plus 1 for the remainder of 10, so 4; a numsteps of zero or less gives 0. bcleft and
	 * bcright must be set first because the ghost vectors are built at the end.
	 */
	public int startSolution(boolean restart, int iter, int numsteps) throws Exception{
		int numsolutionlevels = 0;
		if(numsteps>0) {
			numsolutionlevels = iter / numsteps;
			if(iter%numsteps>0) { numsolutionlevels++; }
		} else {numsolutionlevels=0;}
		if((restart == Solver1D.RESET) || (this.status==NOTINITIALIZED)) /* simply write to residual[0] and solution[0]; no double steps */
		{
			read_timestep = 0;
			write_timestep = 0;
			iteration = 0;
			time = new double[numsolutionlevels + 1];
			residual = new double[1+iter][3];
			solution = new double[numsolutionlevels + 1][getNCells()][3];
			if(this.icflag==POINTWISE_IC) {
				for(int i=0;i<this.getNCells();i++) {
					solution[0][i][0] = initialq1array[i];
					solution[0][i][1] = initialq2array[i];
					solution[0][i][2] = initialq3array[i];
				}
			} else {
				for(int i=0;i<getNCells();i++) {
					solution[0][i][0] = initialq1;
					solution[0][i][1] = initialq2;
					solution[0][i][2] = initialq3;
				}
			}
			this.time[0] = 0.0;
			// With saved levels, the first step writes level 1 and level 0 keeps the initial
			// condition. With none, read and write both stay 0 and steps overwrite the seeded
			// level.
			if(numsolutionlevels>0) { write_timestep++; time[1]=0.0; }
			status = INITIALIZED;
		} else {/* continuing a prior run; make continuous sims possible  */
			double[][][] tempsolution;
			double[][] tempresidual;

			// Continuing without saved levels: residual grows by iter rows, while solution and
			// time collapse to their last level, which becomes level 0.
			if(numsolutionlevels == 0) {
				tempresidual = new double[residual.length + iter][3];
				for(int i=0;i<residual.length;i++) {tempresidual[i][0] = residual[i][0]; tempresidual[i][1] = residual[i][1]; tempresidual[i][2] = residual[i][2];}
				for(int i=0;i<iter;i++) {tempresidual[i+residual.length][0] = 0.0; tempresidual[i+residual.length][1] = 0.0; tempresidual[i+residual.length][2] = 0.0;}
				residual = tempresidual;
				if(solution.length != 1) {
					int index = solution.length-1;
					tempsolution = new double[1][getNCells()][3];
					for(int j=0;j<getNCells();j++) {
						tempsolution[0][j][0] = solution[index][j][0];
						tempsolution[0][j][1] = solution[index][j][1];
						tempsolution[0][j][2] = solution[index][j][2];					
					}
					solution = tempsolution;
					read_timestep = 0;
					write_timestep = 0;
				}/* otherwise, nothing to be done to solution array */
				if(time.length != 1) {
					double singletemptime = time[time.length-1];
					time = new double[1];
					time[0] = singletemptime;
				}/* otherwise, nothing done to time */
			} else {
				// Continuing with saved levels: existing levels, times and residual rows are
				// copied into arrays that are numsolutionlevels longer for levels and times and
				// iter longer for residual rows. The new entries are zero.
				tempsolution = new double[solution.length+numsolutionlevels][getNCells()][3];
				tempresidual = new double[residual.length + iter][3];
				double[] temptime = new double[time.length+numsolutionlevels];

				for(int i=0;i<residual.length;i++) {tempresidual[i][0] = residual[i][0]; tempresidual[i][1] = residual[i][1]; tempresidual[i][2] = residual[i][2];}
				for(int i=0;i<numsolutionlevels;i++) {tempresidual[i+residual.length][0] = 0.0; tempresidual[i+residual.length][1] = 0.0; tempresidual[i+residual.length][2] = 0.0;}
				for(int i=0;i<solution.length;i++) {
					for(int j=0;j<getNCells();j++) {
						tempsolution[i][j][0] = solution[i][j][0];
						tempsolution[i][j][1] = solution[i][j][1];
						tempsolution[i][j][2] = solution[i][j][2];					
					}
					temptime[i] = time[i];
				}
				for(int i=0;i<numsolutionlevels;i++) {
					for(int j=0;j<getNCells();j++) {
						tempsolution[solution.length+i][j][0] = 0.0;
						tempsolution[solution.length+i][j][1] = 0.0;
						tempsolution[solution.length+i][j][2] = 0.0;
					}
					temptime[time.length+i] = 0.0;
				}				
				residual = tempresidual;
				solution = tempsolution;
				time = temptime;
				// Opens a new level whose time starts at the read level's time.
				write_timestep++; time[write_timestep]= time[read_timestep];
			}
		}
		// Ghost vectors from the read level are ready before the first step; this needs at least
		// two cells.
		int lastpt = this.getNCells() -1;
		currentqleft = bcleft.getQVector(time[this.read_timestep], solution[this.read_timestep][0][0], solution[this.read_timestep][0][1], solution[this.read_timestep][0][2], gamma, R);
		currentqright = bcright.getQVector(time[this.read_timestep], solution[this.read_timestep][lastpt][0], solution[this.read_timestep][lastpt][1], solution[this.read_timestep][lastpt][2], gamma, R);
		currentqdoubleleft = bcleft.getQVector(time[this.read_timestep], solution[this.read_timestep][1][0], solution[this.read_timestep][1][1], solution[this.read_timestep][1][2], gamma, R);
		currentqdoubleright = bcright.getQVector(time[read_timestep], solution[this.read_timestep][lastpt-1][0], solution[this.read_timestep][lastpt-1][1], solution[this.read_timestep][lastpt-1][2], gamma, R);
		System.gc();
		return read_timestep;
	}
	
	/**
	 * Drops storage beyond the read level and the current iteration, so solution and time keep
	 * read_timestep+1 levels and residual keeps iteration+1 rows; a run stopped at read level 2 of
	 * 5 keeps 3. These are exactly the ranges writeExternal writes.
	 */
	public void endSolution() {
		double[][] tempresidual;
		double[][][] tempsolution;
		if(solution.length-1>this.read_timestep) 
		{
			tempsolution = new double[read_timestep+1][getNCells()][3];
			double[] temptime = new double[read_timestep+1];
			for(int i=0;i<=read_timestep;i++) {
				for(int j=0;j<getNCells();j++) {
					tempsolution[i][j][0] = solution[i][j][0];
					tempsolution[i][j][1] = solution[i][j][1];
					tempsolution[i][j][2] = solution[i][j][2];					
				}
				temptime[i] = time[i];
			}
			solution = tempsolution;
			time = temptime;
		}
		if(residual.length-1>iteration)
		{
			tempresidual = new double[iteration+1][3];
			for(int i=0;i<=iteration;i++) {
				tempresidual[i][0] = residual[i][0];
				tempresidual[i][1] = residual[i][1];
				tempresidual[i][2] = residual[i][2];
			}
			residual = tempresidual;
		}
		System.gc();
	}
	
	public void setGamma(double g) { gamma = g; } /* use ONLY if sure of correct value */
	public void setR(double r) { R = r; } /* use ONLY if sure of correct value */
	
   /* Methods for solution array modification */
	public void resetGrid() {
		if(status==INITIALIZED) {
			read_timestep = 0;
			write_timestep = 0;
			iteration = 0;
			time = null;
			residual = null;
			solution = null;
			status = NOTINITIALIZED;
		}
	}
	
	/**
	 * Allocates a single level and a single residual row seeded from the initial condition, only
	 * when not yet initialized. Unlike startSolution it builds no ghost vectors and needs no
	 * boundary conditions.
	 */
	public void initializeGrid() {
		if(status==NOTINITIALIZED)
		{
			read_timestep = 0;
			write_timestep = 0;
			iteration = 0;
			time = new double[1];
			residual = new double[1][3];
			solution = new double[1][getNCells()][3];
			if(this.icflag==POINTWISE_IC) {
				for(int i=0;i<this.getNCells();i++) {
					solution[0][i][0] = initialq1array[i];
					solution[0][i][1] = initialq2array[i];
					solution[0][i][2] = initialq3array[i];
				}
			} else {
				for(int i=0;i<getNCells();i++) {
					solution[0][i][0] = initialq1;
					solution[0][i][1] = initialq2;
					solution[0][i][2] = initialq3;
				}
			}
			this.time[0] = 0.0;
			status = INITIALIZED;
		}
	}

	/**
	 * Keeps one zero residual row and restarts the iteration count.
	 */
	public void removeResidual() {
		iteration = 0;
		residual = new double[1][3];
		System.gc();
	}
	
	/**
	 * Deletes the listed levels, keeps the rest in order, then points read and write at the last
	 * remaining level. Entries must be distinct and in range, because newlength assumes each one
	 * removes a level; otherwise the copy overruns tempsol. Removing every level resets the grid.
	 */
	public void removeTimeStep(int[] removesteps) {
		double[][][] tempsol;
		double[] temptime;
		int count = 0;
		int removelength = removesteps.length;
		int newlength = solution.length - removelength;
		int ncell = getNCells();
		if(newlength>0)
		{
			tempsol = new double[newlength][ncell][3];
			temptime = new double[newlength];
			for(int i=0;i<solution.length;i++) {
				if(!this.isNumberInList(i, removesteps)) {
					for(int j=0;j<ncell;j++) {
						tempsol[count][j][0] = solution[i][j][0];
						tempsol[count][j][1] = solution[i][j][1];
						tempsol[count][j][2] = solution[i][j][2];
					}
					temptime[count] = time[i];
					count++;
				}
			}
			// Deleting the newest level also clears the residual history.
			if(isNumberInList(solution.length-1,removesteps)) {removeResidual();}
			solution = tempsol;
			time = temptime;
			this.read_timestep = time.length-1;
			this.write_timestep = time.length-1;
		} else {
			resetGrid();
		}
	}
	
	/**
	 * Linear scan, so the order of the list does not matter.
	 */
	protected boolean isNumberInList(int n, int[] list) {
		for(int i=0;i<list.length;i++) {
			if(n==list[i]) {return true;}
		}
		return false;
	}

	/**
	 * Resets the counters, fills areaterm (throwing if computeAreaTerm fails), sets the scalar and
	 * per-cell initial conditions to 1.0, 1000.0 and 600000.0, and records maxarea. It never
	 * returns false.
	 */
	public boolean setUpGrid() throws Exception {
		iteration = 0;
		read_timestep = 0;
		write_timestep = 0;
		if(computeAreaTerm()) {} else {throw new Exception("Error encountered during area derivative calculation.");}
		initialq1 = 1.0; initialq2 = 1000.0; initialq3 = 600000.0;
		initialq1array = new double[this.getNCells()];
		initialq2array = new double[this.getNCells()];
		initialq3array = new double[this.getNCells()];
		for(int i=0;i<this.getNCells();i++) {
			initialq1array[i]=1.0;	
			initialq2array[i]=1000.0;
			initialq3array[i]=600000.0;
		}
		calculateMaxArea();
		return true;
	}
	
	/**
	 * Starts at -1.0 so any non-negative area replaces it; an empty area array leaves -1.0.
	 */
	protected void calculateMaxArea() {
		maxarea = -1.0;
		for (int i=0;i<area.length;i++) { if(area[i]>maxarea) maxarea = area[i]; }
	}
	
	/**
	 * Set the upstream and downstream boundary conditions.
	 * @param left
	 * @param right
	 */
	public void setBoundaryConditions(BoundaryCondition left, BoundaryCondition right) {
		bcleft = left;
		bcright = right;
	}
	
	public void setInitialConditionFlag(boolean x) { this.icflag = x;}
	
	/**
	 * Sets the initial condition for all cells.
	 * @param q1
	 * @param q2
	 * @param q3
	 */
	public void setInitialCondition(double q1, double q2, double q3) {
		// Writes both the scalars and every cell's array entry, so either icflag mode seeds the
		// same values; the arrays must already exist.
		initialq1 = q1; initialq2=q2; initialq3=q3;
		for(int i=0;i<this.getNCells();i++) {
			initialq1array[i]=q1;	
			initialq2array[i]=q2;
			initialq3array[i]=q3;
		}
	}
	
	public void setInitialCondition(int n, double q1, double q2, double q3) {
		// Indices outside the cells are ignored without error.
		if (n>=0 && n<getNCells()) {
			initialq1array[n] = q1;
			initialq2array[n] = q2;
			initialq3array[n] = q3;			
		}
	}
	
	public void setInitialConditionByBC(BoundaryCondition b) {
		// Runs the current scalar initial condition through the boundary condition at time 0 and
		// uses the first three entries of the returned vector as a uniform initial condition.
		double[] init = b.getQVector(0.0, initialq1, initialq2, initialq3, gamma, R);
		initialq1 = init[0];
		initialq2 = init[1];
		initialq3 = init[2];
		for(int i=0;i<this.getNCells();i++) {
			initialq1array[i]=init[0];	
			initialq2array[i]=init[1];
			initialq3array[i]=init[2];
		}
	}
	
	public void setInitialConditionByNumber(double[] q1, double[] q2, double[] q3) {
		// Copies only as many cells as the shortest input and the cell count allow: lengths 5, 4
		// and 6 on a 3-cell grid copy 3 cells. Cells past that keep their earlier values.
		int limitingcondition = q1.length; // choose limiting factor before assigning respective values
		if(q2.length<limitingcondition) { limitingcondition = q2.length; }
		if(q3.length<limitingcondition) { limitingcondition = q3.length; }
		if(this.getNCells()<limitingcondition) { limitingcondition = getNCells(); }
		for(int n=0;n<limitingcondition;n++){
			initialq1array[n] = q1[n];
			initialq2array[n] = q2[n];
			initialq3array[n] = q3[n];
		}
	}
	/**
	 * Linearly interpolates values tabulated at positions x onto cell centres. x must be ascending
	 * with at least one entry, and index only moves forward, which fits the increasing centres.
	 * Centres at or left of x[0] take the first values and centres past the last x take the last.
	 * For x {0, 10}, q1 {1, 3} and a centre at 2.5, r = 0.25 and q1 = 1.5.
	 */
	public void setInitialConditionByX(double[] x, double[] q1, double[] q2, double[] q3) {
		int ncell = this.getNCells();
		int length = x.length;
		int index = 0;
		double r = 0, xcell;
		for(int i=0;i<ncell;i++) {
			xcell = this.getCellCenter(i); // get the cell center coordinate
			if(xcell<=x[index]) {
				initialq1array[i] = q1[index];
				initialq2array[i] = q2[index];
				initialq3array[i] = q3[index];
			} else {
				// Stops with x[index] < xcell <= x[index+1], or at the last entry.
				while(index<length-1 && xcell>x[index+1]) { index++; }
				if (index==length-1) {
					initialq1array[i] = q1[index];
					initialq2array[i] = q2[index];
					initialq3array[i] = q3[index];			
				} else {
					r = (xcell-x[index])/(x[index+1]-x[index]);
					initialq1array[i] = q1[index]+r*(q1[index+1]-q1[index]);
					initialq2array[i] = q2[index]+r*(q2[index+1]-q2[index]);
					initialq3array[i] = q3[index]+r*(q3[index+1]-q3[index]);					
				}
			}
		}
	}

	/**
	 * Builds a coarse grid from every factor-th point and seeds each coarse cell from this grid's
	 * read level; returns null when factor does not divide the cell count. 12 cells with factor 3
	 * give 5 points and 4 coarse cells. The coarse grid shares the boundary conditions, gamma and
	 * R, and uses pointwise initial conditions.
	 */
	public Grid1D spawnSequencedGrid(int factor, int interpolationtype) throws Exception {
		if((getNCells()%factor) != 0) { return null; }
		int sequencepoints = (getNCells()/factor)+1;
		double[] seq_x = new double[sequencepoints];
		double[] seq_area = new double[sequencepoints];
		for(int i=0;i<sequencepoints;i++) {
			seq_x[i] = gridx[i*factor];
			seq_area[i] = area[i*factor];
		}
		Grid1D seq_grid = new Grid1D(seq_x, seq_area);
		seq_grid.setBoundaryConditions(bcleft, bcright); // connect the coarsegrid boundaries (same as fine)
		// still need to generate appropriate IC for each cell on the coarsegrid
		seq_grid.setInitialConditionFlag(Grid1D.POINTWISE_IC);
		seq_grid.setGamma(gamma);
		seq_grid.setR(R);
		int sequencecells = seq_grid.getNCells();
		double seq_ic1 = 0.0, seq_ic2 = 0.0, seq_ic3 = 0.0;
		int lowboundindex = -1, highboundindex = 0;
		// The bracket starts at ghost cell -1 and cell 0, so values near the left end can come
		// from the ghost vector; the lenient getSolutionPoint returns 0.0 rather than throwing for
		// an index past the ghosts.
		double lowxloc = getCellCenter(lowboundindex), highxloc = getCellCenter(highboundindex), coarsexloc;
		double percentage = 0.0, temp = 0.0;
		for(int i=0;i<sequencecells;i++){ // interpolate and set initial conditions
			coarsexloc = seq_grid.getCellCenter(i);
			// Slides the pair of fine cell centres right, then left, until the coarse centre lies
			// between them; each coarse cell starts from the bracket the previous one left.
			while(coarsexloc>highxloc) { 
				lowboundindex++;
				highboundindex++;
				lowxloc = getCellCenter(lowboundindex);
				highxloc = getCellCenter(highboundindex);
			}
			while(coarsexloc<lowxloc) {
				lowboundindex--;
				highboundindex--;
				lowxloc = getCellCenter(lowboundindex);
				highxloc = getCellCenter(highboundindex);
			}
			// Gives the fraction of the way from the low to the high centre: centres 0.5 and 1.5
			// with a coarse centre at 1.0 give 0.5.
			percentage = (coarsexloc-lowxloc)/(highxloc-lowxloc);
			if(interpolationtype == Solver1DOptions.INTERP_LINEAR) {
				temp = getSolutionPoint(Solver1D.Q1, lowboundindex, true); 
				seq_ic1 = temp+percentage*(getSolutionPoint(Solver1D.Q1, highboundindex, true)-temp);
				temp = getSolutionPoint(Solver1D.Q2, lowboundindex, true); 
				seq_ic2 = temp+percentage*(getSolutionPoint(Solver1D.Q2, highboundindex, true)-temp);
				temp = getSolutionPoint(Solver1D.Q3, lowboundindex, true); 
				seq_ic3 = temp+percentage*(getSolutionPoint(Solver1D.Q3, highboundindex, true)-temp);
			} else { // without linear interpolation the coarse cell takes the fine-cell value at i*factor
				seq_ic1 = getSolutionPoint(Solver1D.Q1,i*factor); seq_ic2 = getSolutionPoint(Solver1D.Q2,i*factor); seq_ic3 = getSolutionPoint(Solver1D.Q3,i*factor);
			}
			seq_grid.setInitialCondition(i, seq_ic1, seq_ic2, seq_ic3);
		}
		return seq_grid;	
	}
	
	/**
	 * Reverses spawnSequencedGrid: each fine cell centre is bracketed by coarse centres, starting
	 * at coarse ghost -1 and cell 0, and the coarse read-level values are interpolated into this
	 * grid's read level. The strict coarse getSolutionPoint turns bracket indices -2 to ncells+1
	 * into ghost vectors, so the coarse grid must have built them through startSolution or
	 * wroteSolutionStep.
	 */
	public void interpolateSequencedGrid(Grid1D coarsegrid, int factor, int interpolationtype) throws Exception {
		int ncells = getNCells(); // assume grids are identical but for n points
		int lowboundindex = -1, highboundindex = 0;
		double lowxloc = coarsegrid.getCellCenter(lowboundindex), highxloc = coarsegrid.getCellCenter(highboundindex), finexloc;
		double percentage = 0.0, temp = 0.0;
		for(int i=0;i<ncells;i++){ // interpolate onto the fine grid solution
			finexloc = getCellCenter(i);
			while(finexloc>highxloc) { 
				lowboundindex++;
				highboundindex++;
				lowxloc = coarsegrid.getCellCenter(lowboundindex);
				highxloc = coarsegrid.getCellCenter(highboundindex);
			}
			while(finexloc<lowxloc) {
				lowboundindex--;
				highboundindex--;
				lowxloc = coarsegrid.getCellCenter(lowboundindex);
				highxloc = coarsegrid.getCellCenter(highboundindex);
			}
			// Coarse centres 1.5 and 4.5 around a fine centre at 2.25 give 0.25.
			percentage = (finexloc-lowxloc)/(highxloc-lowxloc);
			if(interpolationtype == Solver1DOptions.INTERP_LINEAR) {
				temp = coarsegrid.getSolutionPoint(Solver1D.Q1, lowboundindex); 
				solution[read_timestep][i][Solver1D.Q1] = temp+percentage*(coarsegrid.getSolutionPoint(Solver1D.Q1, highboundindex)-temp);
				temp = coarsegrid.getSolutionPoint(Solver1D.Q2, lowboundindex); 
				solution[read_timestep][i][Solver1D.Q2] = temp+percentage*(coarsegrid.getSolutionPoint(Solver1D.Q2, highboundindex)-temp);
				temp = coarsegrid.getSolutionPoint(Solver1D.Q3, lowboundindex); 
				solution[read_timestep][i][Solver1D.Q3] = temp+percentage*(coarsegrid.getSolutionPoint(Solver1D.Q3, highboundindex)-temp);
			}
		}	
	}
	
	/**
	 * This fills areaterm with (1/A)dA/dx. Grids with fewer than six points use first- and
	 * second-order stencils; larger grids use fourth-order stencils, one-sided for the two points
	 * at each end. It returns false instead of throwing when N < 2 or a stencil runs out of
	 * bounds, and a zero area yields an infinite term.
	 */
	public boolean computeAreaTerm()
	{
		try {
			if (N<2) {				return false;}
			else if (N==2) {
				areaterm[0] = 1.0/area[0]*areaStencil(1,FORWARD_DIFFERENCE, 0);
				areaterm[1] = 1.0/area[1]*areaStencil(1,BACKWARD_DIFFERENCE,1);
			} 
			else if (N==3) {
				areaterm[0] = 1.0/area[0]*areaStencil(1,FORWARD_DIFFERENCE, 0);
				areaterm[1] = 1.0/area[1]*areaStencil(2,CENTRAL_DIFFERENCE, 1);
				areaterm[2] = 1.0/area[2]*areaStencil(1,BACKWARD_DIFFERENCE,2);
			} 
			else if (N==4 || N==5) {
				// Four or five points get first-order one-sided slopes at the ends and
				// second-order central differences inside.
				areaterm[0] = 1.0/area[0]*areaStencil(1,FORWARD_DIFFERENCE, 0);
				for (int i=1;i<N-1;i++) {
					areaterm[i] = 1.0/area[i]*areaStencil(2,CENTRAL_DIFFERENCE, i);
				}
				areaterm[N-1] = 1.0/area[N-1]*areaStencil(1,BACKWARD_DIFFERENCE,N-1);
			} else { // but if 5 cells or more
				// Fourth-order one-sided stencils at indices 0, 1, N-2 and N-1 reach four points
				// away, which needs at least six points; the central ones use two points on each
				// side.
				areaterm[0] = 1.0/area[0]*areaStencil(4,FORWARD_DIFFERENCE, 0);
				areaterm[1] = 1.0/area[1]*areaStencil(4,FORWARD_DIFFERENCE, 1);
				for (int i=2;i<N-2;i++) {
					areaterm[i] = 1.0/area[i]*areaStencil(4,CENTRAL_DIFFERENCE, i);
				}
				areaterm[N-2] = 1.0/area[N-2]*areaStencil(4,BACKWARD_DIFFERENCE, N-2);
				areaterm[N-1] = 1.0/area[N-1]*areaStencil(4,BACKWARD_DIFFERENCE, N-1);				
			}
			return true;
		} catch (ArrayIndexOutOfBoundsException ex) {
			return false;
		}
	}
	
	/**
	 * Calculates stencil (approximate d/dx at index pt) with specified order accuracy.  The stencil can be forward differencing (index -> index+1), backward differencing (index -> index-1) or 
	 * central differencing (for maximum accuracy this makes use of index-np through index+np axis, where np = order/2.
	 * <p>This function is used to avoid O(x^1) accuracy at boundaries of the axis.</p>
	 * @param order
	 * @param stencil
	 * @param index
	 * @return
	 * @throws ArrayIndexOutOfBoundsException
	 */
	protected double areaStencil(int order, int stencil, int index) throws ArrayIndexOutOfBoundsException {
		// Each row is a Taylor expansion about index for one neighbour at offset h: column 0 holds
		// the area difference and columns 1 to order hold h^c/c!, multiplying the first to
		// order-th derivatives.
		double[][] areamatrix = new double[order][order+1];
		double alpha = 0.0;
		if(order<1) { throw new ArrayIndexOutOfBoundsException("stencil order cannot be less than 1."); }
		else if(order==1) {
			// First order is the plain two-point slope; central differencing cannot use it.
			if(stencil==FORWARD_DIFFERENCE) {
				return (area[index+1]-area[index])/(gridx[index+1]-gridx[index]);
			} else if(stencil==BACKWARD_DIFFERENCE) {
				return (area[index]-area[index-1])/(gridx[index]-gridx[index-1]);
			} else { throw new ArrayIndexOutOfBoundsException("stencil order cannot be 1 with central differencing."); }
		} else {
			if(stencil==FORWARD_DIFFERENCE) {
				for(int row=0;row<order;row++) {
					areamatrix[row][0] = area[index+row+1]-area[index];
					areamatrix[row][1] = gridx[index+row+1]-gridx[index];
					for(int column=2;column<=order;column++) {
						// Builds h^c/c! from the previous column: h = 2 gives 2, 2 and 4/3 for
						// columns 1 to 3.
						areamatrix[row][column] = areamatrix[row][1]*areamatrix[row][column-1]/column;
					}
				}				
			} else if(stencil==BACKWARD_DIFFERENCE) {
				for(int row=0;row<order;row++) {
					areamatrix[row][0] = area[index-row-1]-area[index];
					areamatrix[row][1] = gridx[index-row-1]-gridx[index];
					for(int column=2;column<=order;column++) {
						areamatrix[row][column] = areamatrix[row][1]*areamatrix[row][column-1]/column;
					}
				}								
			} else {
				if(order % 2 != 0) {throw new ArrayIndexOutOfBoundsException("stencil order cannot be odd."); }
				else {
					// Central rows take order/2 neighbours below index and then order/2 above it,
					// skipping index itself: order 4 uses index-2, index-1, index+1 and index+2.
					for(int row=0;row<order/2;row++) {
						areamatrix[row][0] = area[index+row-order/2]-area[index];
						areamatrix[row][1] = gridx[index+row-order/2]-gridx[index];
						for(int column=2;column<=order;column++) {
							areamatrix[row][column] = areamatrix[row][1]*areamatrix[row][column-1]/column;
						}
					}				
					for(int row=order/2;row<order;row++) {
						areamatrix[row][0] = area[index+row-order/2+1]-area[index];
						areamatrix[row][1] = gridx[index+row-order/2+1]-gridx[index];
						for(int column=2;column<=order;column++) {
							areamatrix[row][column] = areamatrix[row][1]*areamatrix[row][column-1]/column;
						}
					}												
				}
			}
			// triangulate array in Gaussian elimination manner
			for(int i=0;i<order;i++) {
				// Step i uses row i to remove column order-i, the highest remaining derivative,
				// from later rows, so the last row ends with only columns 0 and 1 nonzero. For
				// order 2 central with spacing d, row 1 minus row 0 gives [A(i+1)-A(i-1), 2d, 0],
				// and the result is (A(i+1)-A(i-1))/(2d). A zero pivot, as with repeated x values,
				// yields infinity or NaN rather than an exception.
				for(int j=(i+1);j<order;j++) {
					alpha = areamatrix[j][order-i]/areamatrix[i][order-i];
					for(int k=0;k<order+1;k++){ areamatrix[j][k] = areamatrix[j][k] - alpha*areamatrix[i][k];}
				}
			}
			// now each row corresponds to calculating one of the derivative terms in order
			// Return the first order derivative term
			return areamatrix[order-1][0]/areamatrix[order-1][1];			
		}
	}
	
	/**
	 * Reads fields in exactly the order writeExternal writes them. When the stored status is
	 * initialized, time and solution are sized read_timestep+1 and residual iteration+1, so
	 * write_timestep is restored but no level beyond the read one. Boundary conditions and ghost
	 * vectors are not in the stream and must be set again before solving.
	 */
	public void	readExternal( ObjectInput stream ) throws IOException, ClassNotFoundException
	{
		long version;
		version = stream.readLong();
		if(version == Grid1D.CURRENT_VERSION) {
			status = stream.readBoolean();
			gamma = stream.readDouble();
			R = stream.readDouble();
			min = stream.readDouble();
			max = stream.readDouble();
			maxarea = stream.readDouble();
			N = stream.readInt();
			gridx = new double[N];
			area  = new double[N];
			areaterm = new double[N];
			for(int i=0;i<N;i++) {
				gridx[i] = stream.readDouble();
				area[i] = stream.readDouble();
				areaterm[i] = stream.readDouble();
			}
			this.icflag = stream.readBoolean();
			initialq1 = stream.readDouble();
			initialq2 = stream.readDouble();
			initialq3 = stream.readDouble();
			int arraylength = stream.readInt();
			initialq1array = new double[arraylength];
			initialq2array = new double[arraylength];
			initialq3array = new double[arraylength];
			for(int i=0;i<initialq1array.length;i++) {
				initialq1array[i] = stream.readDouble();
				initialq2array[i] = stream.readDouble();
				initialq3array[i] = stream.readDouble();
			}
			if(status == INITIALIZED) {
				iteration = stream.readInt();
				read_timestep = stream.readInt();
				write_timestep = stream.readInt();
				time = new double[read_timestep+1];
				for(int i=0;i<=this.read_timestep;i++) { time[i] = stream.readDouble(); }
				residual = new double[iteration+1][3];
				for(int i=0;i<=iteration;i++) {
					residual[i][0] = stream.readDouble();
					residual[i][1] = stream.readDouble();
					residual[i][2] = stream.readDouble();
				}
				solution = new double[read_timestep+1][N-1][3];
				for(int i=0;i<=read_timestep;i++) {
					for(int j=0;j<N-1;j++) {
						solution[i][j][0] = stream.readDouble();
						solution[i][j][1] = stream.readDouble();
						solution[i][j][2] = stream.readDouble();
					}
				}
			}
		}
	}
	
	/**
	 * Writes the version, the scalars, then position, area and area term per point, then the
	 * initial condition. Only when initialized does it add the counters, times up to
	 * read_timestep, residual rows up to iteration and each level's N-1 cells. The arrays must be
	 * at least that long; after endSolution they match exactly.
	 */
	public void writeExternal( ObjectOutput stream ) throws IOException
	{
		stream.writeLong(Grid1D.CURRENT_VERSION);
		stream.writeBoolean(status);
		stream.writeDouble(gamma);
		stream.writeDouble(R);
		stream.writeDouble(min);
		stream.writeDouble(max);
		stream.writeDouble(maxarea);
		stream.writeInt(N);
		for(int i=0;i<N;i++){
			stream.writeDouble(gridx[i]);
			stream.writeDouble(area[i]);
			stream.writeDouble(areaterm[i]);
		}
		stream.writeBoolean(icflag);
		stream.writeDouble(initialq1);
		stream.writeDouble(initialq2);
		stream.writeDouble(initialq3);
		stream.writeInt(initialq1array.length);
		for(int i=0;i<initialq1array.length;i++) {
			stream.writeDouble(initialq1array[i]);
			stream.writeDouble(initialq2array[i]);
			stream.writeDouble(initialq3array[i]);
		}
		if(this.status == INITIALIZED) {
			stream.writeInt(iteration);
			stream.writeInt(read_timestep);
			stream.writeInt(write_timestep);
			for(int i=0;i<=read_timestep;i++) { stream.writeDouble(time[i]); }
			for(int i=0;i<=iteration;i++) {
				stream.writeDouble(residual[i][0]);
				stream.writeDouble(residual[i][1]);
				stream.writeDouble(residual[i][2]);
			}
			for(int i=0;i<=read_timestep;i++) {
				for(int j=0;j<N-1;j++) {
					stream.writeDouble(solution[i][j][0]);
					stream.writeDouble(solution[i][j][1]);
					stream.writeDouble(solution[i][j][2]);
				}
			}
		}		
	}	
}
