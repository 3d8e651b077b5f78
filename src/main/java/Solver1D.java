/*
 * Advances a one-dimensional compressible-flow solution with varying cross-section, stored in a
 * Grid1D, until an iteration limit or a stop request from the dialog. Each cell holds three
 * conserved quantities; fullFlux treats them as density, momentum and total energy. run() repeats
 * one cycle: pick dt, call one integration scheme to fill delta_q, add delta_q to the solution,
 * then call buildResidual again and log its L2 norms. Implicit schemes call buildJacobianMatrix,
 * buildRHS and doThomasSolver in that order; all of them share resid_n, delta_q, nabla_q and
 * q_matrix. Face states come from getFaceQByMUSCL, face fluxes from the van Leer, Roe or AUSM
 * routines, and GUI updates go to the Swing event thread as Runnables.
 */
import javax.swing.SwingUtilities;

public class Solver1D implements Runnable {
	/**
	 * Codes compared with options.muscl. setKappa turns each one into kappa; only
	 * MUSCL_3RD_VARIABLE makes getFaceQByMUSCL weight by cell widths.
	 */
	static public int MUSCL_3RD_ORDER=0;
	static public	int MUSCL_2ND_ORDER=1;
	static public	int MUSCL_FROMM=2;
	static public	int MUSCL_1ST_ORDER=3;
	static public	int MUSCL_3RD_VARIABLE=4;
	
	/**
	 * Codes compared with options.flux. buildResidual and buildJacobianMatrix test only for AUSM
	 * and ROE, so any other value takes the van Leer branch.
	 */
	static public int FLUX_VANLEER=0;
	static public	int FLUX_ROE=1;
	static public	int FLUX_AUSM=2;
	
	/**
	 * Codes compared with options.limiter. Any value that getFaceQByMUSCL does not match,
	 * LIMITER_NONE included, leaves both one-sided differences unlimited.
	 */
	static public int LIMITER_MINMOD=0;
	static public	int LIMITER_VANLEER=1;
	static public	int LIMITER_VANALBADA=2;
	static public	int LIMITER_SUPERBEE=3;
	static public	int LIMITER_NONE=4;
	
	/**
	 * run() passes 0 as the step count to grid.startSolution for STEADY_STATE, and
	 * options.frequency for anything else.
	 */
	static public int STEADY_STATE=0;
	static public	int TRANSIENT=1;
	
	/**
	 * CONSTANT_DT uses options.cfl itself as dt. UNIFORM_CFL takes the smallest local step over
	 * all cells. Any other value sets dt to -1, which buildRHS and buildJacobianMatrix read as a
	 * request for a separate local step in each cell.
	 */
	static public int CONSTANT_DT=0;
	static public	int UNIFORM_CFL=1;
	static public	int LOCAL_CFL=2;
	
	/**
	 * setThetaAndZeta and run() both choose on these codes. Any unmatched value, RUNGE_KUTTA
	 * included, gets theta = zeta = 0 and runs doRungeKutta.
	 */
	static public int THREE_POINT_BACK=0;
	static public	int TRAPEZOIDAL=1;
	static public	int EULER_IMPLICIT=2;
	static public	int RUNGE_KUTTA=3;
	static public	int LEAP_FROG=4;
	static public	int EULER_EXPLICIT=5;

	/**
	 * Component indices used in every state, flux and residual vector, and as row and column
	 * indices inside each 3x3 Jacobian block.
	 */
	static public int Q1=0;
	static public int Q2=1;
	static public int Q3=2;
	
	/**
	 * These values and the face values below are added into a cell index by getFaceQByMUSCL.
	 * Changing them shifts every reconstruction stencil.
	 */
	static public int LEFT=0;
	static public int RIGHT=1;
	
	static public int PLUS_HALF_FACE=1;
	static public int MINUS_HALF_FACE=0;
	
	/**
	 * runflag is compared against RUN at the top of the main loop in run().
	 */
	static public boolean RUN=true;
	static public boolean STOP=false;
	
	static public boolean RESTART=true;
	static public boolean RESET=false;
	
	/**
	 * Added to the denominators of limiter ratios and of the entropy-fixed eigenvalue, so that a
	 * zero difference gives a finite ratio.
	 */
	static public double EPSILON=1.0e-8;
	
	/**
	 * Number of stages in doRungeKutta. With 4, the stage multipliers 1/(1+4-k) are 1/4, 1/3, 1/2
	 * and 1.
	 */
	static public int M_STAGE_RUNGE_KUTTA=4;
	
	/**
	 * Supplies geometry, area, the solution time levels and the residual history that run() writes
	 * into.
	 */
	Grid1D grid;
	Euler1DGUI gui;
	Solver1DOptions options;
	EulerSolverDialog eulersolverdlg;
	/**
	 * The main loop continues while this equals RUN. After each iteration it is replaced, either
	 * by STOP at the iteration limit or by the dialog's flag.
	 */
	boolean runflag;
	
	/**
	 * Equals 1/ln 10. Multiplying a natural log by it gives the base-10 log plotted on the
	 * residual graph.
	 */
	double natlog10;
	 
	/**
	 * MUSCL blending parameter. Values above 1 make getFaceQByMUSCL return the cell value
	 * unchanged (first order). setKappa overwrites this initial value.
	 */
	double kappa=-1.0;
	/**
	 * Compression factor used only by the minmod limiter, derived from kappa in setKappa.
	 */
	double omega=2;
	/**
	 * Implicit weight that scales the Jacobian. When it is zero, q_matrix is never allocated, so
	 * buildJacobianMatrix must not be called.
	 */
	double theta=0.0;
	/**
	 * Weight of the previous increment nabla_q in buildRHS. nabla_q is allocated only when this is
	 * nonzero.
	 */
	double zeta=0.0;
	/**
	 * Count of completed iterations. doLeapFrog and do3PtBack test it for zero to choose their
	 * start-up step.
	 */
	int iteration=0;
	/**
	 * Global time step. A negative value means each cell uses getLocalTimestep instead.
	 */
	double dt=0.0;
	int ncells;
	
	/**
	 * Per-cell coefficient of the pressure area source term, filled once in setUpSolver.
	 */
	double areaterm[];
	/**
	 * Holds the residual after buildResidual. buildRHS then overwrites it in place with the scaled
	 * right-hand side, and doThomasSolver modifies it during elimination, so it holds the residual
	 * again only after the next buildResidual.
	 */
	double resid_n[][];
	/**
	 * Increment added to the solution at the end of each iteration. The explicit schemes make this
	 * refer to the same array as resid_n.
	 */
	double delta_q[][];
	/**
	 * Copy of the previous iteration's increment, used by leap-frog and three-point-backward in
	 * buildRHS.
	 */
	double nabla_q[][];
	
	//the matrix is {ncell_n}[offset from diagonal][row number][col number]
	double q_matrix[][][][];
	
	/**
	 * Grid-sequence level. Level 1 is the grid the user started from; only level 1 drives the
	 * residual graph and the finish callback. Each coarser grid created by runSequencedSolver has
	 * a level one higher.
	 */
	int gridsequenceindex=1;
	
	/**
	 * Set by the catch block in run(). A parent solver calls run() directly and reads this flag
	 * afterwards, because run() never rethrows.
	 */
	public boolean gridsequenceerror = false;
	public String gridsequenceerrortext;
	//
	//	the constructor for the solver, obviously.
	//	
	//
	public Solver1D (Grid1D g, Euler1DGUI owner, Solver1DOptions s, EulerSolverDialog dlg) {
	grid = g;
	gui = owner;
	eulersolverdlg = dlg;
	options = s;
	setUpSolver();
	}

	/**
	 * Used for coarser grid levels; runSequencedSolver passes its own level plus one as index.
	 */
	public Solver1D (Grid1D g, Euler1DGUI owner, Solver1DOptions s, EulerSolverDialog dlg, int index) {
		grid = g;
		gui = owner;
		eulersolverdlg = dlg;
		gridsequenceindex = index;
		options = s;
		setUpSolver();
		}
	
	
	//
	//		this method sets up all of the variables that stay the same 
	//			 for the entire solution loop.
	//
	private void setUpSolver() {
		// setKappa and setThetaAndZeta must run before the allocations below, because whether
		// nabla_q and q_matrix exist depends on zeta and theta.
		ncells = grid.getNCells();
		setKappa(); setThetaAndZeta();
		delta_q = new double[ncells][3];
		resid_n = new double[ncells][3];
		areaterm = new double[ncells];
		// q_matrix holds five 3x3 blocks per cell, at offsets -2..2 from the diagonal, stored at
		// second index offset+2.
		if (zeta!=0.0) { nabla_q = new double[ncells][3];}
		if (theta!=0.0) { q_matrix = new double[ncells][5][3][3];}
		for(int i=0; i<ncells; i++) {
			// Average of the area-term values at the cell's two faces i and i+1. For example 0.2
			// and 0.4 give 0.3.
			areaterm[i] = 0.5*(grid.getAreaTermPoint(i,true)+ grid.getAreaTermPoint(i+1,true));}
		runflag = RUN;
		natlog10 = 1.0/Math.log(10.0);
		}
	
	/**
	 * run() overwrites runflag with the dialog's flag after every iteration, so a value set here
	 * is only seen if it arrives after that assignment and before the loop test.
	 */
	public void setRunFlag(boolean r) {runflag = r;}
	
	//
	//	this method sets kappa according to the type of interpolation
	//
	protected void setKappa() {
	    // Mapping: first order gives kappa 2, second order gives -1, Fromm gives 0 and third
	    // order 1/3. Any other code keeps the previous kappa.
	    if( options.muscl==MUSCL_1ST_ORDER )        { kappa = 2.0; }
	    else if( options.muscl==MUSCL_FROMM )  { kappa = 0.0; }
	    else if( options.muscl==MUSCL_2ND_ORDER )   { kappa =-1.0; }
	    else if( options.muscl==MUSCL_3RD_ORDER)   { kappa = 1.0/3.0; }
	    //for a 3rd order variable spacing solver, use kappa=0
	    else if( options.muscl==MUSCL_3RD_VARIABLE) {kappa = 0.0;}
	    // For example, kappa -1 gives omega (3+1)/(1+1) = 2, and kappa 0 gives 3. First order
	    // (kappa 2) gets 0, but getFaceQByMUSCL returns before any limiter runs at that kappa.
	    if (kappa < 1.0) { omega = (3.0-kappa)/(1.0-kappa); }
	    else             { omega = 0.0; }
	}

	//
	//	this method sets the values for theta and zeta as a function of integration scheme.
	//
	protected void setThetaAndZeta() {
	    // theta weights the Jacobian and zeta the previous increment, both through the factor
	    // 1/(1+zeta). Leap-frog's zeta of -0.5 doubles dt in buildRHS, and three-point-backward's
	    // 0.5 divides dt by 1.5.
	    if( options.integrationscheme==EULER_IMPLICIT )     { theta = 1.0; zeta = 0.0; }
	    else if( options.integrationscheme==EULER_EXPLICIT ) { theta = 0.0; zeta = 0.0; }
	    else if( options.integrationscheme==TRAPEZOIDAL )    { theta = 0.5; zeta = 0.0; }
	    else if( options.integrationscheme==LEAP_FROG )      { theta = 0.0; zeta = -0.50; }
	    else if( options.integrationscheme==THREE_POINT_BACK){ theta = 1.0; zeta = 0.5; }
	    else {theta = 0.0; zeta = 0.0; }
	}

	
	//
	//		this method builds the jacobian matrix q_matrix
	//
	protected void buildJacobianMatrix() {
	    // Fills q_matrix with I + dt*theta/(1+zeta) times the derivative of the residual, as
	    // blocks at offsets -2..2 for each cell. Every flux branch assigns each block entry with
	    // "=", so values from the previous iteration never accumulate and no clearing is needed.
	    double gamma = grid.getGamma();
	    double  cellsize=0.0, cellarea=0.0;
	    double[] dqleft_j_plus_half = new double[5];
	    double[] dqleft_j_minus_half = new double[5];
	    double[] dqright_j_plus_half = new double[5];
	    double[] dqright_j_minus_half = new double[5];
	    
	    //getting the derivatives of the left and right state vector
	    //	wrt to other cells
	    //these vectors are exactly the same for all cell sizes
	    for( int l=-2; l<3; l++ ){
	        // The weights depend only on kappa, not on the limiter or on the variable-spacing
	        // formula. The Jacobian therefore always linearises the unlimited constant-spacing
	        // reconstruction.
	        dqleft_j_plus_half[l+2]    = getQFaceDerivative( l, PLUS_HALF_FACE,  LEFT );
	        dqleft_j_minus_half[l+2]   = getQFaceDerivative( l, MINUS_HALF_FACE, LEFT );
	        dqright_j_plus_half[l+2]   = getQFaceDerivative( l, PLUS_HALF_FACE,  RIGHT );
	        dqright_j_minus_half[l+2]  = getQFaceDerivative( l, MINUS_HALF_FACE, RIGHT );
	    }
	    //doing AUSM splitting
	    if( options.flux==FLUX_AUSM){
	    
	        // AUSM: each face Jacobian is mhalf times the convective-flux Jacobian of the upwind
	        // state, plus the convective flux times dM+/dq or dM-/dq, with the pressure-split
	        // derivatives added to the momentum row. The left and right parts stay separate
	        // because each is multiplied by its own reconstruction weights.
	        double q1face_left=0.0, q2face_left=0.0 ,q3face_left=0.0, q1face_right=0.0, q2face_right =0.0, q3face_right = 0.0;
	        double aleft=0.0, aright=0.0,h0left=0.0, h0right=0.0 ;
	        double[][] fleft_j_plus_half  = new double[3][3];
	        double[][] fleft_j_minus_half = new double[3][3];
	        
	        double[][] fright_j_plus_half  = new double[3][3];
	        double[][] fright_j_minus_half = new double[3][3];
	        
	        double [] mleft_derivative = {1.0, 1.0, 1.0};
	        double [] mright_derivative = {1.0, 1.0, 1.0};
	        
	        double [] pleft_derivative = {1.0, 1.0, 1.0};
	        double [] pright_derivative = {1.0, 1.0, 1.0};
	        
	        double temp =0.0;
	        double temp2 =0.0;
	        //doing the derivative Jacobian for a zone boundary
	        //	first, get all of the derivatives at the zone boundary.
	        
	        //getting the left and right state variables at the first face
	        q1face_left  = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, LEFT, 0 );
	        q2face_left  = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, LEFT, 0 );
	        q3face_left  = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, LEFT, 0 );
	        q1face_right = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, RIGHT, 0 );
	        q2face_right = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, RIGHT, 0 );
	        q3face_right = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, RIGHT, 0 );
	
	        //calculating the mach number
	        double mleft  = Plot1D.getMach(q1face_left, q2face_left, q3face_left, gamma);
	        //calculating the derivative of M+ wrt q-1, 0, and 1
	        if( ( mleft <= 1.0 ) && (mleft >= -1.0))
	        {
	                // Subsonic split M+ = (M+1)^2/4, whose derivative with respect to M is
	                // (M+1)/2. For M = 0.5 this gives 0.5625 and 0.75. The array holds only d/dM
	                // here; it is multiplied by dM/dq further down.
	                mleft_derivative[0] = 0.5*(mleft+1.0);
	                mleft_derivative[1] = mleft_derivative[0];
	                mleft_derivative[2] = mleft_derivative[0];
	                mleft  = 0.25*(mleft+1.0)*(mleft+1.0);
	        }
	        else if( mleft < -1.0 )
	        {
	        	// For M below -1 the left state carries nothing into M+.
	        	mleft_derivative[0] = 0.0;
                mleft_derivative[1] = 0.0;
                mleft_derivative[2] = 0.0;
	                mleft = 0.0;
	        }
	        else
	        {
	        	// For M above 1, M+ is M itself with slope 1. At M = 1 the subsonic formula also
	        	// gives 1, so including M = 1 in the subsonic range creates no jump.
	        	mleft_derivative[0] = 1.0;
                mleft_derivative[1] = 1.0;
                mleft_derivative[2] = 1.0;
	        }
	        double mright = Plot1D.getMach( q1face_right, q2face_right, q3face_right,gamma);
	        //calculating derivatives of M- wrt q-1, 0, and 1
	        if( (mright <= 1.0) && (mright >= -1.0) )
	        {
	        	// Subsonic split M- = -(M-1)^2/4, with slope -(M-1)/2. For M = 0.5 this gives
	        	// -0.0625 and 0.25, so two states at M = 0.5 give mhalf = 0.5625 - 0.0625 = 0.5.
	        	mright_derivative[0] = -0.5*(mright-1.0);
                mright_derivative[1] = mright_derivative[0];
                mright_derivative[2] = mright_derivative[0];
	                mright = - 0.25*(mright-1.0)*(mright-1.0);
	        }
	        else if( mright > 1.0 )
	        {
	        	mright_derivative[0] = 0.0;
	        	mright_derivative[1] = 0.0;
	        	mright_derivative[2] = 0.0;
	                mright = 0.0;
	        }
	        else
	        {
	        	mright_derivative[0] = 1.0;
	        	mright_derivative[1] = 1.0;
	        	mright_derivative[2] = 1.0;
	        }
	        //boundary calculations
	        double mhalf  = mleft + mright;
	        // Sound speed and stagnation enthalpy enter the convective flux a*(q1, q2, q1*h0) and
	        // its Jacobian.
	        aleft  = Plot1D.getSoundSpeed(q1face_left, q2face_left, q3face_left, gamma);
	        aright = Plot1D.getSoundSpeed(q1face_right, q2face_right, q3face_right, gamma);
	        h0left = Plot1D.getStagEnthalpy( q1face_left, q2face_left, q3face_left, gamma );
	        h0right =Plot1D.getStagEnthalpy( q1face_right, q2face_right, q3face_right, gamma );
	        //setting the derivatives of M+ wrt q-1, 1, and 2
	        temp = 1.0/Math.sqrt(gamma*(gamma-1.0)*(q1face_left*q3face_left-0.5*q2face_left*q2face_left));
	        // temp is 1/sqrt(gamma(gamma-1)(q1*q3 - 0.5*q2^2)). The three entries become dM+/dq1,
	        // dq2 and dq3 by the chain rule. q1*q3 - 0.5*q2^2 must be positive or these entries
	        // become NaN.
	        temp2 = 0.5*gamma*(gamma-1.0)*temp*temp*temp*q2face_left;
	        mleft_derivative[0] =-mleft_derivative[0] *(temp2*q3face_left);	
	        mleft_derivative[1] *= (temp+temp2*q2face_left);
	        mleft_derivative[2] = -mleft_derivative[2]*(temp2*q1face_left);
	        
	        //setting the derivatives of M- wrt q-1, 1, and 2
	        temp = 1.0/Math.sqrt(gamma*(gamma-1.0)*(q1face_right*q3face_right-0.5*q2face_right*q2face_right));
	        temp2 = 0.5*gamma*(gamma-1.0)*temp*temp*temp*q2face_right;
	        mright_derivative[0] = -mright_derivative[0]*(temp2*q3face_right);	
	        mright_derivative[1] *= (temp+temp2*q2face_right);
	        mright_derivative[2] = -mright_derivative[2] *(temp2*q1face_right);
	        
	        //don't forget the negative signs.
	        
	        //setting the derivatives of P+, P- wrt q-1, 1, and 2
	        pleft_derivative = ausmPressureFluxDerivative( q1face_left, q2face_left, q3face_left, gamma, 1);
	        pright_derivative = ausmPressureFluxDerivative( q1face_right, q2face_right, q3face_right, gamma, -1);
	        //once the derivatives are known, get the convective flux components and derivatives depending
	        	//on the value of mhalf
	      
	        double[] fluxconvective;
	        // The convective flux is taken from the left state only when mhalf is strictly
	        // positive; mhalf of zero uses the right state.
	        if( mhalf > 0.0 )
	        {
	           	fluxconvective = ausmConvectiveFlux( q1face_left, q2face_left, q3face_left, aleft, h0left, gamma);
	        }
	        else
	        {
	        	fluxconvective = ausmConvectiveFlux( q1face_right, q2face_right, q3face_right, aright, h0right, gamma);
	        }
	        //setting the m matrix plus half
	        
	        
	        
	        if( mhalf > 0.0 )
	        {
	            // The upwind state gets the full product rule, mhalf*dFc/dq + Fc*dM/dq. The other
	            // state changes only M through its own split Mach number, so it gets only the
	            // Fc*dM/dq term.
	            fleft_j_plus_half  = ausmConvectiveFluxJacobian( q1face_left,  q2face_left,  q3face_left, aleft, h0left, gamma );
	            fright_j_plus_half  = new double[3][3];
	            for (int i=0; i<3; i++){
	            	for (int k=0; k<3; k++){
	                    fleft_j_plus_half[i][k] = fleft_j_plus_half[i][k] * mhalf + fluxconvective[i]*mleft_derivative[k];
	                    fright_j_plus_half[i][k] = fluxconvective[i] * mright_derivative[k];
	                    }
	                                                    
	            }
	        }   
	        else {
	        	fleft_j_plus_half  = new double[3][3];
	            fright_j_plus_half = ausmConvectiveFluxJacobian( q1face_right, q2face_right, q3face_right, aright, h0right, gamma );
	            for (int i=0; i<3; i++){
	                    for (int k=0; k<3; k++){
	                    	 fleft_j_plus_half[i][k] = fluxconvective[i] * mleft_derivative[k];
	                         fright_j_plus_half[i][k] =fright_j_plus_half[i][k] * mhalf + fluxconvective[i]*mright_derivative[k];
	                          
	                    }
	                        
	            }
	        }
	        //now adding the pressure terms to the momentum elements
	        for(int i=0; i<3; i++)
	        {
	        	// Pressure appears only in the momentum flux, so its derivatives go into row 1 of
	        	// both the left and the right Jacobian.
	        	fleft_j_plus_half[1][i] += pleft_derivative[i];
	        	fright_j_plus_half[1][i]+= pright_derivative[i];
	        }
	    
	        //
	        //	now that the plus half jacobian terms have been built, begin the 
	        //		regular cell by cell structure
	        for (int l=0; l<ncells; l++)
	        {
	            // Cell length from the two face coordinates, and the mean of the two face areas;
	            // their product is the cell volume used as the divisor below.
	            cellsize = grid.getGridPoint( l+1, true ) - grid.getGridPoint( l, true );
	            cellarea = 0.5 * ( grid.getAreaPoint( l+1, true ) + grid.getAreaPoint( l, true ) );

	            //plus half becomes minus half
	            for (int i=0; i<3; i++)
	            {
	                        for (int k=0; k<3; k++)
	                        {
	                                // Copied entry by entry because the plus-half variables are
	                                // given newly allocated matrices below. The minus-half arrays
	                                // keep their own storage, which holds the previous face's
	                                // values.
	                                fleft_j_minus_half[i][k] = fleft_j_plus_half[i][k];
	                                fright_j_minus_half[i][k] = fright_j_plus_half[i][k];
	                        }
	            }
	            // The plus-half face of cell l lies between cells l and l+1: the left state is
	            // reconstructed from cell l and the right state from cell l+1.
	            q1face_left  = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, LEFT,  l );
	            q2face_left  = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, LEFT,  l );
	            q3face_left  = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, LEFT,  l );
	            q1face_right = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, RIGHT, l );
	            q2face_right = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, RIGHT, l );
	            q3face_right = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, RIGHT, l );
	            
	            //calculating the mach number
		        mleft  = Plot1D.getMach(q1face_left, q2face_left, q3face_left, gamma);
		        //calculating the derivative of M+ wrt q-1, 0, and 1
		        if( ( mleft <= 1.0 ) && (mleft >= -1.0))
		        {
		                mleft_derivative[0] = 0.5*(mleft+1.0);
		                mleft_derivative[1] = mleft_derivative[0];
		                mleft_derivative[2] = mleft_derivative[0];
		                mleft  = 0.25*(mleft+1.0)*(mleft+1.0);
		        }
		        else if( mleft < -1.0 )
		        {
		        	mleft_derivative[0] = 0.0;
	                mleft_derivative[1] = 0.0;
	                mleft_derivative[2] = 0.0;
		                mleft = 0.0;
		        }
		        else
		        {
		        	mleft_derivative[0] = 1.0;
	                mleft_derivative[1] = 1.0;
	                mleft_derivative[2] = 1.0;
		        }
		        mright = Plot1D.getMach( q1face_right, q2face_right, q3face_right,gamma);
		        //calculating derivatives of M- wrt q-1, 0, and 1
		        if( (mright <= 1.0) && (mright >= -1.0) )
		        {
		        	mright_derivative[0] = -0.5*(mright-1.0);
	                mright_derivative[1] = mright_derivative[0];
	                mright_derivative[2] = mright_derivative[0];
		                mright = - 0.25*(mright-1.0)*(mright-1.0);
		        }
		        else if( mright > 1.0 )
		        {
		        	mright_derivative[0] = 0.0;
		        	mright_derivative[1] = 0.0;
		        	mright_derivative[2] = 0.0;
		                mright = 0.0;
		        }
		        else
		        {
		        	mright_derivative[0] = 1.0;
		        	mright_derivative[1] = 1.0;
		        	mright_derivative[2] = 1.0;
		        }
		        //boundary calculations
		        mhalf  = mleft + mright;
		        aleft  = Plot1D.getSoundSpeed(q1face_left, q2face_left, q3face_left, gamma);
		        aright = Plot1D.getSoundSpeed(q1face_right, q2face_right, q3face_right, gamma);
		        h0left = Plot1D.getStagEnthalpy( q1face_left, q2face_left, q3face_left, gamma );
		        h0right =Plot1D.getStagEnthalpy( q1face_right, q2face_right, q3face_right, gamma );
		        //setting the derivatives of M+ wrt q-1, 1, and 2
		        temp = 1.0/Math.sqrt(gamma*(gamma-1.0)*(q1face_left*q3face_left-0.5*q2face_left*q2face_left));
		        temp2 = 0.5*gamma*(gamma-1.0)*temp*temp*temp*q2face_left;
		        mleft_derivative[0] =-mleft_derivative[0] *(temp2*q3face_left);	
		        mleft_derivative[1] *= (temp+temp2*q2face_left);
		        mleft_derivative[2] = -mleft_derivative[2]*(temp2*q1face_left);
		        
		        //setting the derivatives of M- wrt q-1, 1, and 2
		        temp = 1.0/Math.sqrt(gamma*(gamma-1.0)*(q1face_right*q3face_right-0.5*q2face_right*q2face_right));
		        temp2 = 0.5*gamma*(gamma-1.0)*temp*temp*temp*q2face_right;
		        mright_derivative[0] = -mright_derivative[0]*(temp2*q3face_right);	
		        mright_derivative[1] *= (temp+temp2*q2face_right);
		        mright_derivative[2] = -mright_derivative[2] *(temp2*q1face_right);
		        
		        //don't forget the negative signs.
		        
		        //setting the derivatives of P+, P- wrt q-1, 1, and 2
		        pleft_derivative = ausmPressureFluxDerivative( q1face_left, q2face_left, q3face_left, gamma, 1);
		        pright_derivative = ausmPressureFluxDerivative( q1face_right, q2face_right, q3face_right, gamma, -1);
	            //once the derivatives are known, get the convective flux components and derivatives depending
	            	//on the value of mhalf
	          
	            if( mhalf > 0.0 )
	            {
	               	fluxconvective = ausmConvectiveFlux( q1face_left, q2face_left, q3face_left, aleft, h0left, gamma);
	            }
	            else
	            {
	            	fluxconvective = ausmConvectiveFlux( q1face_right, q2face_right, q3face_right, aright, h0right, gamma);
	            }
	            //setting the m matrix plus half
	            
	            
	            
	            if( mhalf > 0.0 )
	            {
	                fleft_j_plus_half  = ausmConvectiveFluxJacobian( q1face_left,  q2face_left,  q3face_left, aleft, h0left, gamma );
	                fright_j_plus_half  = new double[3][3];
	                for (int i=0; i<3; i++){
	                	for (int k=0; k<3; k++){
	                        fleft_j_plus_half[i][k] = fleft_j_plus_half[i][k] * mhalf + fluxconvective[i]*mleft_derivative[k];
	                        fright_j_plus_half[i][k] = fluxconvective[i] * mright_derivative[k];
	                        }
	                                                        
	                }
	            }   
	            else {
	            	fleft_j_plus_half  = new double[3][3];
	                fright_j_plus_half = ausmConvectiveFluxJacobian( q1face_right, q2face_right, q3face_right, aright, h0right, gamma );
	                for (int i=0; i<3; i++){
	                        for (int k=0; k<3; k++){
	                        	 fleft_j_plus_half[i][k] = fluxconvective[i] * mleft_derivative[k];
	                             fright_j_plus_half[i][k] =fright_j_plus_half[i][k] * mhalf + fluxconvective[i]*mright_derivative[k];
	                              
	                        }
	                            
	                }
	            }
	          
	            //now adding the pressure terms to the momentum elements
	            for(int i=0; i<3; i++)
	            {
	            	fleft_j_plus_half[1][i] += pleft_derivative[i];
	            	fright_j_plus_half[1][i]+= pright_derivative[i];
	            }
	            for (int k = -2; k<3; k++){
	                    for (int i=0; i<3; i++){
	                            for (int j=0; j<3; j++){        
	                            		    // Block for offset k: the face at l+1 (weighted by
	                            		    // area at point l+1) minus the face at l (weighted by
	                            		    // area at point l), each side's Jacobian times its
	                            		    // reconstruction weight, divided by cell volume. For
	                            		    // example, cellsize 0.1 and mean area 1.5 give a
	                            		    // divisor of 0.15.
	                            		    q_matrix[l][k+2][i][j] = 
	                                            ( grid.getAreaPoint(l+1) * ( fleft_j_plus_half[i][j]* dqleft_j_plus_half[k+2] +fright_j_plus_half[i][j] * dqright_j_plus_half[k+2] )
	                                                            - grid.getAreaPoint(l) * ( fleft_j_minus_half[i][j] * dqleft_j_minus_half[k+2] + fright_j_minus_half[i][j] * dqright_j_minus_half[k+2] ) )
	                                                            / (cellsize*cellarea);
	                                    }
	                            }
	            }//k loop
	            } //l loop
	    }//end of ausm loop
	    
	    //Roe
	    else if( options.flux == FLUX_ROE ) {
	        
	        // Roe: the face Jacobians come from roeFluxDerivative. The plus-half pair of one cell
	        // is copied into the minus-half pair of the next, so each face is differentiated once.
	        double q1face_left=0.0, q2face_left=0.0 ,q3face_left=0.0, q1face_right=0.0, q2face_right =0.0, q3face_right = 0.0;
	        
	        
	        double[][] fleft_j_minus_half = {{0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0}};
	        
	        double[][] fright_j_minus_half = {{0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0}};
	   
	        
	        //getting the left and right state variables at the first face
	        q1face_left  = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, LEFT, 0 );
	        q2face_left  = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, LEFT, 0 );
	        q3face_left  = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, LEFT, 0 );
	        q1face_right = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, RIGHT, 0 );
	        q2face_right = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, RIGHT, 0 );
	        q3face_right = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, RIGHT, 0 );
	        
	        //doing the derivative Jacobian for a zone boundary
	        //	first, get all of the derivatives at the zone boundary.  either
	        	//plus half or minus half make no difference at this point.
	        double[][] fleft_j_plus_half = this.roeFluxDerivative( LEFT, q1face_left, q2face_left, q3face_left,
	                                                q1face_right, q2face_right, q3face_right, gamma);
	        // LEFT differentiates the Roe flux with respect to the left state only, and RIGHT with
	        // respect to the right state only; both use the same pair of face states.
	        double[][] fright_j_plus_half= this.roeFluxDerivative( RIGHT, q1face_left, q2face_left, q3face_left,
	                                                q1face_right, q2face_right, q3face_right, gamma);
	        //	getting the plus half derivatives.  these will be used to build both the plus and minus half
	        	//jacobians:  plus half Jac for this cell becomes minus half for the next cell.
	        //
	        //	now that the plus half jacobian terms have been built, begin the 
	        //		regular cell by cell structure
	        for (int l=0; l<ncells; l++)
	        {
	                cellsize = grid.getGridPoint( l+1, true ) - grid.getGridPoint( l, true );
	                cellarea = 0.5 * ( grid.getAreaPoint( l+1, true ) + grid.getAreaPoint( l, true ) );


	                //plus half become minus half
	                for (int i=0; i<3; i++)
	                {
	                        for (int k=0; k<3; k++)
	                        {
	                                // Entry-by-entry copy into separately owned arrays, because
	                                // the plus-half variables are given new matrices further down.
	                                fleft_j_minus_half[i][k] = fleft_j_plus_half[i][k];
	                                fright_j_minus_half[i][k] = fright_j_plus_half[i][k];
	                        }
	                }
	                //
	                //get new plus half face variables
	                q1face_left  = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, LEFT, l );
	                q2face_left  = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, LEFT, l );
	                q3face_left  = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, LEFT, l );
	                q1face_right = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, RIGHT, l );
	                q2face_right = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, RIGHT, l );
	                q3face_right = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, RIGHT, l );
	                //calculate the new plus half derivative
	                fleft_j_plus_half = this.roeFluxDerivative( LEFT, q1face_left, q2face_left, q3face_left,
	                                                        q1face_right, q2face_right, q3face_right, gamma);
	                fright_j_plus_half = this.roeFluxDerivative( RIGHT, q1face_left, q2face_left, q3face_left,
	                                                                    q1face_right, q2face_right, q3face_right, gamma);

	                for (int k = -2; k<3; k++)
	                {
	                        for (int i=0; i<3; i++)
	                        {
	                                for (int j=0; j<3; j++)
	                                {
	                                    // Same assembly as the AUSM block, with Roe face
	                                    // derivatives in place of the AUSM ones.
	                                    q_matrix[l][k+2][i][j] = 
	                                            	( grid.getAreaPoint(l+1) * ( fleft_j_plus_half[i][j]* dqleft_j_plus_half[k+2] +fright_j_plus_half[i][j] * dqright_j_plus_half[k+2] )
	                                                                            - grid.getAreaPoint(l) * ( fleft_j_minus_half[i][j] * dqleft_j_minus_half[k+2] + fright_j_minus_half[i][j] * dqright_j_minus_half[k+2] ) )
	                                                                            / (cellsize*cellarea);
	                                    }
	                            }
	                }//k loop
	        } //l loop
	    }//end of Roe loop
	    
	    //van Leer Flux Splitting
	    else
	    {
	   
	    	// van Leer: the face flux is F+ of the left state plus F- of the right state. Each
	    	// split derivative is chosen from the Mach number of its own state, so each face needs
	    	// two separate reconstructions.
	    	double q1face=0.0, q2face=0.0 ,q3face=0.0, machface=0.0;
	        
	        
	        double[][] fplus_j_minus_half = {{0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0}};
	        
	        double[][] fminus_j_minus_half = {{0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0},
	                                        {0.0, 0.0, 0.0}};
	        
	        double[][] fplus_j_plus_half = {{0.0, 0.0, 0.0},
                    {0.0, 0.0, 0.0},
                    {0.0, 0.0, 0.0}};
	        
	        double[][] fminus_j_plus_half = {{0.0, 0.0, 0.0},
	                                      {0.0, 0.0, 0.0},
	                                      {0.0, 0.0, 0.0}};
	        
	        // Shared by reference whenever a split flux vanishes. Nothing in this method writes
	        // into it, because the minus-half arrays receive copies of its entries, not the
	        // reference.
	        double[][] zero_matrix = {{0.0, 0.0, 0.0},
                    {0.0, 0.0, 0.0},
                    {0.0, 0.0, 0.0}};
	        
	        //get the plus half derivatives for the first cell
	        
	        //	there is no guarantee that mach # will be positive.  Need 2 face
	       		//values.
	        
		        q1face = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, LEFT, 0 );
		        q2face = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, LEFT, 0 );
		        q3face = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, LEFT, 0 );	       
		        machface = Plot1D.getMach( q1face, q2face, q3face, gamma);
		        
		        // For the left state: at M of 1 or more F+ is the whole flux, at M of -1 or less
		        // F+ is zero, and in between the van Leer derivative with direction +1 is used.
		        if( machface >= 1.0 )
		        {
		        	fplus_j_plus_half = fullFluxDerivative( q1face, q2face, q3face, gamma);
		        }
		        else if( machface <= -1.0)
		        {
		        	fplus_j_plus_half = zero_matrix; //plus half - minus zero stays zero
		        }
		        else
		        {
		        	fplus_j_plus_half = vanLeerFluxDerivative( q1face, q2face, q3face, machface,
		                               				q1face, 
		                                        Plot1D.getSoundSpeed ( q1face, q2face, q3face, gamma),
		                                        gamma, 1.0);
		        }
		        
		        //	and doing the right side
		        q1face = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, RIGHT, 0 );
		        q2face = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, RIGHT, 0 );
		        q3face = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, RIGHT, 0 );
		        machface = Plot1D.getMach( q1face, q2face, q3face, gamma);
		        // Mirror of the left case for the right state: F- is the whole flux at M of -1 or
		        // less, zero at M of 1 or more, and van Leer with direction -1 in between.
		        if( machface <= -1.0 )
		        {
		        	fminus_j_plus_half = fullFluxDerivative( q1face, q2face, q3face, gamma);	        	
		        }
		        else if( machface >= 1.0)
		        {
		        	fminus_j_plus_half = zero_matrix; //minus plus, plus zero stays zero
		        }
		        else
		        {
		        	fminus_j_plus_half = vanLeerFluxDerivative( q1face, q2face, q3face, machface,
		                                               	q1face, 
		                                               	Plot1D.getSoundSpeed ( q1face, q2face, q3face, gamma),
		                                               	gamma, -1.0);
		        }
		   
	        
	        //	now begin the main loop, where the plus half values become minus half values
	        for (int l=0; l<ncells; l++)
	        {
	                cellsize = grid.getGridPoint( l+1, true ) - grid.getGridPoint( l, true );
	                cellarea = 0.5 * ( grid.getAreaPoint( l+1, true ) + grid.getAreaPoint( l, true ) );

	                //plus half become minus half
	                for (int i=0; i<3; i++)
	                {
	                        for (int k=0; k<3; k++)
	                        {
	                                // Entry copies keep the minus-half arrays independent even
	                                // when the plus-half variable refers to zero_matrix or to a
	                                // newly returned matrix.
	                                fplus_j_minus_half[i][k] = fplus_j_plus_half[i][k];
	                                fminus_j_minus_half[i][k] = fminus_j_plus_half[i][k];
	                        }
	                }
	                //
	                //get new plus half face variables
	                q1face = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, LEFT, l );
			        q2face = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, LEFT, l );
			        q3face = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, LEFT, l );	       
			        machface = Plot1D.getMach( q1face, q2face, q3face, gamma);
			        
			        if( machface >= 1.0 )
			        {
			        	fplus_j_plus_half = fullFluxDerivative( q1face, q2face, q3face, gamma);
			        }
			        else if( machface <= -1.0)
			        {
			        	fplus_j_plus_half = zero_matrix; //plus half - minus zero stays zero
			        }
			        else
			        {
			        	fplus_j_plus_half = vanLeerFluxDerivative( q1face, q2face, q3face, machface,
			                               				q1face, 
			                                        Plot1D.getSoundSpeed ( q1face, q2face, q3face, gamma),
			                                        gamma, 1.0);
			        }
	                
			        q1face = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, RIGHT, l );
			        q2face = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, RIGHT, l );
			        q3face = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, RIGHT, l );
			        machface = Plot1D.getMach( q1face, q2face, q3face, gamma);
			        if( machface <= -1.0 )
			        {
			        	fminus_j_plus_half = fullFluxDerivative( q1face, q2face, q3face, gamma);
			        }
			        else if( machface >= 1.0)
			        {
			        	fminus_j_plus_half = zero_matrix; //minus plus, plus zero stays zero
			        }
			        else
			        {
			        	fminus_j_plus_half = vanLeerFluxDerivative( q1face, q2face, q3face, machface,
			                                                	q1face, 
			                                                	Plot1D.getSoundSpeed ( q1face, q2face, q3face, gamma),
			                                                	gamma, -1.0);
			        }

	                for (int k = -2; k<3; k++)
	                {
	                	for (int i = 0; i < 3; i++){
	                		for (int j = 0; j<3; j++){
	                            // Same face difference as in the other branches, using the van
	                            // Leer split derivatives.
	                            q_matrix[l][k+2][i][j] = 
                                                ( grid.getAreaPoint(l+1) * (   fplus_j_plus_half[i][j]* dqleft_j_plus_half[k+2] + fminus_j_plus_half[i][j] * dqright_j_plus_half[k+2] )
                                                                                        - grid.getAreaPoint(l) * ( fplus_j_minus_half[i][j] * dqleft_j_minus_half[k+2] + fminus_j_minus_half[i][j] * dqright_j_minus_half[k+2] ) )
                                               / (cellsize*cellarea) ;
                        }
	                	}
	                }      
	        } //l loop
	   }//end of van Leer loop
	    //now adding the derivative of the area source term to the momentum row
	    //	of the diagonal block (offset 0), entries (1,0), (1,1) and (1,2)
	       
		double q1 =0.0;
		double q2 = 0.0;
		
		for (int l=0; l<ncells; l++)
		{
			q1 = grid.getSolutionPoint(Q1, l);
			q2 = grid.getSolutionPoint(Q2, l);
			
			// These are the negated derivatives of areaterm*(gamma-1)*(q3 - 0.5*q2^2/q1) with
			// respect to q1, q2 and q3. They match buildResidual subtracting areaterm times
			// pressure from the momentum residual, and are placed only in the momentum row of the
			// diagonal block (index 2).
			q_matrix[l][2][1][0] -= areaterm[l]*0.5*(gamma-1.0)*q2*q2/(q1*q1);
			q_matrix[l][2][1][1] += areaterm[l]*(gamma-1.0)*q2/q1;
			q_matrix[l][2][1][2] -= areaterm[l]*(gamma-1.0);
			
		}	 
	       
	    //dt*theta
	    double timeterm = dt*theta/(1+zeta);
	    // Scales every block by dt*theta/(1+zeta). For example, trapezoidal with dt 0.01 gives
	    // 0.005, and three-point-backward gives dt/1.5.
	    for (int l=0; l<ncells; l++)
	    {
	    	// A negative dt means local stepping, so each cell is scaled with its own step from
	    	// getLocalTimestep.
	    	if( this.dt < 0) {timeterm = getLocalTimestep(l)*theta/(1+zeta);}
	        
	        for (int k=0; k<5; k++)
	        {
	        	for (int i=0; i<3; i++)
	        	{
	        		q_matrix[l][k][i][0] = q_matrix[l][k][i][0]*timeterm;
	        		q_matrix[l][k][i][1] = q_matrix[l][k][i][1]*timeterm;
	        		q_matrix[l][k][i][2] = q_matrix[l][k][i][2]*timeterm;
	        	}  
	        }
	    }
	    //now add the 1s to multiply by the q vector
	    for( int l=0; l < ncells; l++)
	    {
	        // Adds the identity to the diagonal block only after scaling, so the scale factor
	        // never multiplies the 1s.
	        q_matrix[l][2][0][0] = q_matrix[l][2][0][0] + 1.0;
	        q_matrix[l][2][1][1] = q_matrix[l][2][1][1] + 1.0;
	        q_matrix[l][2][2][2] = q_matrix[l][2][2][2] + 1.0;
	    }

	}//end of buildJacobianMatrix method
	//
	//	the double array that contains the offset derivative structure for the
	//		state vector at plus or minus half points, wrt state vector at other cells.
	//
	//	the derivative offsets are:
	//		0:	derivative center
	//		-1:	derivative left side
	//		-2:	derivative far left side, outside the solution stencil
	//		1:	derivative right side
	//		2:	derivative far right side, outside the solution stencil
	//
	//
	protected double getQFaceDerivative( int indexoffset, int side, int direction) {
	    // Returns the weight of the cell at the given offset in the linear (unlimited) MUSCL face
	    // state, using only kappa. LEFT reads the cell left of the face and RIGHT the cell right
	    // of it; first order, as in getFaceQByMUSCL, takes that cell's value alone.
	    if( kappa > 1 ) { return ( indexoffset == side + direction - 1 ) ? 1.0 : 0.0; }
	    if( side == MINUS_HALF_FACE )
	    {
	        if( direction == LEFT )
	        {
	            if( indexoffset == 0 )       { return (0.25 + 0.25*kappa); }
	            else if( indexoffset == -1 ) { return (1.0 - 0.5*kappa); }
	            else if( indexoffset == -2 ) { return (0.25*kappa - 0.25); }
	        }
	        else
	        {
	            if( indexoffset ==  1 )      { return (0.25*kappa - 0.25); }
	            else if( indexoffset == 0 )  { return ( 1.0 - 0.5*kappa ); }
	            else if( indexoffset == -1 ) { return (0.25 + 0.25*kappa); }
	        }
	    }
	    else
	    {
	        if( direction == LEFT )
	        {
	            if( indexoffset ==  1 )      { return (0.25*kappa + 0.25); }
	            else if( indexoffset == 0 )  { return (1.0 - 0.5*kappa); }
	            else if( indexoffset == -1 ) { return (0.25*kappa - 0.25); }
	        }
	        else
	        {
	            if( indexoffset ==  2 )      { return (0.25*kappa - 0.25); }
	            else if( indexoffset == 1 )  { return (1.0 - 0.5*kappa); }
	            else if( indexoffset == 0 )  { return (0.25 + 0.25*kappa); }
	        }
	    }
	    // Any offset not listed for a side and direction contributes zero. Offset -2 is nonzero
	    // only for the minus-half LEFT state, and offset +2 only for the plus-half RIGHT state.
	    return 0.0;
	}

	
	//
	// compute the residual of the governing equations at each solution node.
	//	this method gets f+ and f- by vector flux splitting, MUSCL
	//		higher order (optional) spatial reconstruction, and
	//		slope limiting (also optional)
	//	it also calculates the area source term.
	//
	protected void buildResidual()
	{
	    // Every branch computes the flux at the minus-half face of cell 0 first. In the cell loop
	    // it keeps the old plus-half flux as the new minus-half flux, so ncells+1 face fluxes are
	    // evaluated in total. The residual is the area-weighted flux difference divided by cell
	    // volume, minus the area source term.
	    double gamma = grid.getGamma();
	    
	    //if AUSM was used, get f- and f+ at once
	    if( options.flux == FLUX_AUSM ) {
	         double cellsize = 0.0, cellarea = 0.0;
	         double q1face_left=0.0, q2face_left=0.0 ,q3face_left=0.0, q1face_right=0.0, q2face_right =0.0, q3face_right = 0.0;
	         
	         double[] f_j_minus_half = {0.0, 0.0, 0.0};
	         
	         //getting the left and right state variables at the first face
		         q1face_left  = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, LEFT, 0 );
		         q2face_left  = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, LEFT, 0 );
		         q3face_left  = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, LEFT, 0 );
		         q1face_right = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, RIGHT, 0 );
		         q2face_right = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, RIGHT, 0 );
		         q3face_right = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, RIGHT, 0 );
		         
		         // Flux at the face before cell 0. The reconstruction there reads cells left of
		         // index 0, so the grid must answer solution requests for indices below zero.
		         double[] f_j_plus_half = ausmFlux( q1face_left, q2face_left, q3face_left, 
		                 									q1face_right, q2face_right, q3face_right , gamma);
		         
		 	  // get the residual for each cell
		 	   for ( int l=0; l<ncells; l++ )
		 	   {
		 		   // Copies entries into f_j_minus_half's own array, because f_j_plus_half is
		 		   // given a new array by ausmFlux below.
		 		   f_j_minus_half[0] = f_j_plus_half[0];
		 		   f_j_minus_half[1] = f_j_plus_half[1];
		 		   f_j_minus_half[2] = f_j_plus_half[2];
		 		  
			         //getting the left and right state variables at plus half point
			         q1face_left  = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, LEFT, l );
			         q2face_left  = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, LEFT, l );
			         q3face_left  = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, LEFT, l );
			         q1face_right = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, RIGHT, l );
			         q2face_right = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, RIGHT, l );
			         q3face_right = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, RIGHT, l );
			                 
			          f_j_plus_half = ausmFlux( q1face_left, q2face_left, q3face_left, 
			                 									q1face_right, q2face_right, q3face_right , gamma);
	
			           //	get delta x and volume for this cell.
			                
		            cellsize = grid.getGridPoint( l+1, true ) - grid.getGridPoint( l, true );
		            cellarea = 0.5 * ( grid.getAreaPoint( l+1, true ) + grid.getAreaPoint( l, true ) );
			          //	get the residual
			    for (int i=0; i<3 ; i++){
			    		// For example, area 1.2 at l+1 with flux 2.0, area 1.0 at l with flux 1.5,
			    		// cellsize 0.1 and mean area 1.1 give (2.4 - 1.5)/0.11 ≈ 8.18.
			    		resid_n[l][i] = ( grid.getAreaPoint(l+1)*f_j_plus_half[i] - grid.getAreaPoint(l)*f_j_minus_half[i] )
			    									 / (cellsize*cellarea);
		       	}
		 	  	}
		 	      			    			    
	        }//end of ausm

	        //Roe
	       else if( options.flux == FLUX_ROE )	{
	          
	    	   double cellsize = 0.0, cellarea = 0.0;
	    	   double q1face_left=0.0, q2face_left=0.0 ,q3face_left=0.0, q1face_right=0.0, q2face_right =0.0, q3face_right = 0.0;
	    	   
	    	   double[] f_j_minus_half = {0.0, 0.0, 0.0};
	         
	    	   q1face_left  = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, LEFT, 0 );
	           q2face_left  = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, LEFT, 0 );
	           q3face_left  = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, LEFT, 0 );
	           q1face_right = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, RIGHT, 0 );
	           q2face_right = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, RIGHT, 0 );
	           q3face_right = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, RIGHT, 0 );
		         
	           // Roe flux at the face before cell 0, used as the first cell's minus-half flux.
	           double[] f_j_plus_half = roeFlux( q1face_left, q2face_left, q3face_left, 
		                 									q1face_right, q2face_right, q3face_right , gamma);
		 	   // get the residual for each cell
			   for (int l=0; l<ncells; l++){
		 				   
			   		// Entry copies, because roeFlux returns a new array that replaces
			   		// f_j_plus_half below.
			   		f_j_minus_half[0] = f_j_plus_half[0];
			   		f_j_minus_half[1] = f_j_plus_half[1];
			   		f_j_minus_half[2] = f_j_plus_half[2];
			   		
			   		// get new q variables at plus half point
			         q1face_left  = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, LEFT, l );
			         q2face_left  = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, LEFT, l );
			         q3face_left  = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, LEFT, l );
			         q1face_right = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, RIGHT, l );
			         q2face_right = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, RIGHT, l );
			         q3face_right = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, RIGHT, l );
	           		
			         
			         f_j_plus_half = roeFlux(q1face_left, q2face_left, q3face_left,
			                 		     q1face_right, q2face_right, q3face_right, gamma );
			         
			           //	get delta x and volume for this cell.
			                
		            cellsize = grid.getGridPoint( l+1, true ) - grid.getGridPoint( l, true );
		            cellarea = 0.5 * ( grid.getAreaPoint( l+1, true ) + grid.getAreaPoint( l, true ) );
		          //	get the residual
		    		for (int i=0; i<3 ; i++){
		    			resid_n[l][i] = ( grid.getAreaPoint(l+1)*f_j_plus_half[i] - grid.getAreaPoint(l)*f_j_minus_half[i] )
		    										 / (cellsize*cellarea);
		        	}
		 	  	}
		      
		 	        			    			    
	   }//end of roe
	   else //van Leer
	   {
	        double cellsize = 0.0, cellarea = 0.0, mach_cell = 0.0;
	        double q1face=0.0, q2face=0.0 ,q3face=0.0;
		         
	        double[] f_j_plus_half = {0.0, 0.0, 0.0};
	        double[] f_j_minus_half = {0.0, 0.0, 0.0};
	        
	        double[] temp;
	        
	        // do the stuff for the right side of the first cell
		         q1face  = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, RIGHT, 0 );
		         q2face  = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, RIGHT, 0 );
		         q3face  = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, RIGHT, 0 );
		         //get the mach number on the face
		         mach_cell = Plot1D.getMach( q1face, q2face, q3face, gamma);	         
		         //do the supersonic flow stuff
		         if( mach_cell >= 1.0 )
		         {		        	 
		         	// Right state at M of 1 or more: F- is zero, so the face flux starts from zero
		         	// before the left state's F+ is added.
		         	f_j_plus_half[0] = 0.0; //All of the right face values go upstream
		     		f_j_plus_half[1] = 0.0;
		     		f_j_plus_half[2] = 0.0;
		         }
		         else if( mach_cell <= -1.0 )
		         {
		             // Right state at M of -1 or less: all of its flux goes into F-.
		             f_j_plus_half = fullFlux( q1face, q2face, q3face, gamma);
		         }
		         else
		         {
		           // Subsonic right state: the van Leer split with direction -1.
		           f_j_plus_half = vanLeerFlux( mach_cell, q1face, 
		                                           Plot1D.getSoundSpeed ( q1face, q2face, q3face, gamma),
		                                           	gamma,-1);
		         }
		         
		         //do the stuff for the left side of the first cell
	    		//get interpolated or actual values at node.
		       q1face  = getFaceQByMUSCL( Q1, MINUS_HALF_FACE, LEFT, 0 );
		       q2face  = getFaceQByMUSCL( Q2, MINUS_HALF_FACE, LEFT, 0 );
		       q3face  = getFaceQByMUSCL( Q3, MINUS_HALF_FACE, LEFT, 0 );
		        
		        //get the mach number on the face
		       mach_cell = Plot1D.getMach( q1face, q2face, q3face, gamma);

		       //get the van Leer flux
		       //this formula allows for supersonic flows.
		   		if( mach_cell >=1.0 )
		   		{
		   			// Left state at M of 1 or more: its whole flux is added as F+. At M of -1 or
		   			// less its F+ is zero and nothing is added.
		   			temp = fullFlux( q1face, q2face, q3face, gamma );
		   			f_j_plus_half[0] = f_j_plus_half[0] + temp[0];
		   			f_j_plus_half[1] = f_j_plus_half[1] + temp[1];
		   			f_j_plus_half[2] = f_j_plus_half[2] + temp[2];
		    	}
		        else if( mach_cell <= -1.0 ){ /*we don't have to do anything for this case*/}
		        else
		        {
		        	//get van Leer flux for this node
		        	  temp = vanLeerFlux( mach_cell, q1face, 
		                                  Plot1D.getSoundSpeed(q1face, q2face, q3face, gamma),
		                                  	gamma, 1);
		        	  f_j_plus_half[0] = f_j_plus_half[0] + temp[0];
		   			  f_j_plus_half[1] = f_j_plus_half[1] + temp[1];
		   			  f_j_plus_half[2] = f_j_plus_half[2] + temp[2];
		        }
		       
		       
		       
		 	   
		       //get the residual for the nodes.  need to match the zones with the nodes.
		       for( int l=0; l<ncells;l++ )
		 	   {
			       // The copy must be entry by entry: the left state's contribution is added into
			       // f_j_plus_half in place, and shared storage would change the minus-half flux
			       // too.
			       f_j_minus_half[0] = f_j_plus_half[0];
		 		   f_j_minus_half[1] = f_j_plus_half[1];
		 		   f_j_minus_half[2] = f_j_plus_half[2];
		 		   
		    		//get interpolated  values at the right of the node
			        q1face  = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, RIGHT, l );
			        q2face  = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, RIGHT, l );
			        q3face  = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, RIGHT, l );	        
			        
			        //get the mach number on the face
			        mach_cell = Plot1D.getMach( q1face, q2face, q3face, gamma);
			        
			        //supersonic flow
			        if( mach_cell >= 1.0 )
			        {
			        	// A new array is used for the zero F-, so the += below never writes into
			        	// storage that another variable still refers to.
			        	f_j_plus_half = new double[3];
			        	f_j_plus_half[0] = 0.0;
			     		f_j_plus_half[1] = 0.0;
			     		f_j_plus_half[2] = 0.0;
			        }
			        else if( mach_cell <= -1.0 )
			        {
			            f_j_plus_half =  fullFlux(q1face, q2face, q3face, gamma);
			        }
			        else
			        {
			           
			        	//get the van Leer flux
			        	f_j_plus_half = vanLeerFlux( mach_cell, q1face,
			                                          Plot1D.getSoundSpeed( q1face, q2face, q3face, gamma),
			                                          	gamma, -1);
			        }
			        
			      //do the left side of the node
			      //get interpolated values for the node
		        q1face  = getFaceQByMUSCL( Q1, PLUS_HALF_FACE, LEFT, l );
		        q2face  = getFaceQByMUSCL( Q2, PLUS_HALF_FACE, LEFT, l );
		        q3face  = getFaceQByMUSCL( Q3, PLUS_HALF_FACE, LEFT, l );
		        
		        //get the mach number on the face
		        mach_cell = Plot1D.getMach( q1face, q2face, q3face, gamma);

		        //get the van Leer flux
		        //this formula allows for supersonic flows.
		    	if( mach_cell >=1.0 )
		    	{
			    	// Same left-state rule as at the first face, added on top of the right state's
			    	// F-.
			    	temp = fullFlux( q1face, q2face, q3face, gamma );
			    	f_j_plus_half[0] = f_j_plus_half[0] + temp[0];
			    	f_j_plus_half[1] = f_j_plus_half[1] + temp[1];
			    	f_j_plus_half[2] = f_j_plus_half[2] + temp[2];
		    	}
		        else if( mach_cell <= -1.0 ){ /*we don't have to do anything for this case*/}
		        else
		        {
		            //get the van Leer flux
		            temp = vanLeerFlux( mach_cell, q1face,
		                                Plot1D.getSoundSpeed( q1face, q2face, q3face, gamma),
		                                	gamma, 1 );
		            f_j_plus_half[0] = f_j_plus_half[0] + temp[0];
		   			f_j_plus_half[1] = f_j_plus_half[1] + temp[1];
		   			f_j_plus_half[2] = f_j_plus_half[2] + temp[2];
		        }
			         
			           //	get delta x and volume for this cell.
			                
		       cellsize = grid.getGridPoint( l+1, true ) - grid.getGridPoint( l, true );
		       cellarea = 0.5 * ( grid.getAreaPoint( l+1, true ) + grid.getAreaPoint( l, true ) );
		          //	get the residual
		    	for (int i=0; i<3 ; i++){
		    			resid_n[l][i] = ( grid.getAreaPoint(l+1)*f_j_plus_half[i] - grid.getAreaPoint(l)*f_j_minus_half[i] )
		    										 / (cellsize*cellarea);
		       
		    	}
		 	  	}
	   		}
        
        //now need to do the area source term
        for (int l=0; l<ncells; l++){
        	// The source term uses the cell-centre solution, not the reconstructed face states. It
        	// is subtracted only from the momentum component.
        	resid_n[l][Q2] -= areaterm[l] * Plot1D.getPressure( grid.getSolutionPoint(Q1,l), grid.getSolutionPoint(Q2,l),
        											grid.getSolutionPoint(Q3,l), gamma );
      }

	}// end of buildResidual method
	
	
	//
	//	this returns the full (unsplit) flux vector.
	//
    protected double[] fullFlux ( double q1, double q2, double q3, double gamma ){
        // flux[2] first holds the pressure so flux[1] can read it. It is then overwritten with the
        // energy flux (q3 + p)*q2/q1, so these lines must stay in this order.
        double[] flux = new double[3];
        flux[0] = q2;
        flux[2] = Plot1D.getPressure( q1, q2, q3, gamma );
        flux[1] = ( (q2*q2) / q1 ) + flux[2];
        flux[2] = ( ( q3 + flux[2]) * q2 ) / q1;
        return flux;
    }
    
    //
	//	this returns the flux jacobian matrix using the flux from fullFlux().
	//
    protected double[][] fullFluxDerivative (  double q1, double q2, double q3, double gamma ){
        // [2][1] and [2][2] first hold q3/q1 and q2/q1 as scratch values. Rows 0 and 1, then
        // [2][0] and [2][1], read them before they are overwritten, so this order matters.
        double[][] fluxjacobian = new double[3][3];
        fluxjacobian[2][1] = q3 / q1;
        fluxjacobian[2][2] = q2 / q1;
        fluxjacobian[0][0] = 0.0;
        fluxjacobian[0][1] = 1.0;
        fluxjacobian[0][2] = 0.0; 
        fluxjacobian[1][0] = 0.5*(gamma - 3.0)*fluxjacobian[2][2]*fluxjacobian[2][2];
        fluxjacobian[1][1] = (3.0-gamma) * fluxjacobian[2][2];
        fluxjacobian[1][2] = gamma-1.0;
        fluxjacobian [2][0] = (gamma-1.0)* fluxjacobian[2][2]*fluxjacobian[2][2]*fluxjacobian[2][2] - gamma*fluxjacobian[2][2]*fluxjacobian[2][1];
        fluxjacobian [2][1] = gamma*fluxjacobian[2][1] - 1.5*(gamma-1.0)*fluxjacobian[2][2]*fluxjacobian[2][2];
        fluxjacobian [2][2] = gamma*fluxjacobian[2][2];
        
        return fluxjacobian;
    }
    
    //
	//		this returns the vector flux terms based on the Van Leer splitting
	//
	protected double[] vanLeerFlux (	double M, double rho, double a, double gamma, int direction ) {
	    // For M = 0, rho = 1, a = 1, gamma = 1.4: direction +1 gives (0.25, 0.357, 0.521) and
	    // direction -1 gives (-0.25, 0.357, -0.521). Their sum (0, 0.714, 0) carries only the
	    // pressure rho*a^2/gamma.
	    double[] flux = new double[3];
	    flux[0] = direction*0.25 * rho*a * (M+direction)*(M+direction);
	    flux[2] = (gamma - 1.0)* M*a + direction*2*a;
	    flux[1] = flux[0] * flux[2] / gamma;
	    flux[2] = flux[0] *  flux[2] * flux[2] / ( 2.0*(gamma*gamma - 1.0) );
	    return flux;
	}
	
	//
	//		this returns the derivative jacobian matrix for the van Leer flux vector
	//
	protected double[][] vanLeerFluxDerivative( double q1, double q2, double q3,
	                                                        double M, double rho, double a, 
	                                                        	double gamma, double direction ) {
	    // Differentiates F = (fa, fa*fb/gamma, fa*fb^2/(2(gamma^2-1))), where fa =
	    // direction*0.25*rho*a*(M+direction)^2 and fb = ((gamma-1)M + 2*direction)*a. Row 0 is
	    // built as dfa/dq and row 2 as dfb/dq, and the product rule then overwrites rows 1 and 2.
	    double[][] fluxjacobian = new double[3][3];
	    double phi = q1*q3-0.5*q2*q2;
	    double m1 = M + direction;
	    double fa = direction*0.25*rho*a*m1*m1;
	    double fb = ((gamma-1.0)*M + 2.0*direction)*a;
	    
	    
	    //setting zone 0 derivatives
	    fluxjacobian[1][2] = Math.sqrt(gamma*(gamma-1.0)/phi);
	    fluxjacobian[1][0] = direction*0.125*m1*m1*fluxjacobian[1][2];
	    fluxjacobian[1][1] = direction*0.25*rho*a*m1/ 
	                              (Math.sqrt(phi*gamma*(gamma-1.0))*phi);
	    // Row 2 holds dfb/dq until the product-rule step; it must be filled before row 1 is
	    // overwritten.
	    fluxjacobian[2][0] = ((1.0-gamma)*q2+direction*(q2*q2-q1*q3)*fluxjacobian[1][2]) / (q1*q1);
	    fluxjacobian[2][1] = (gamma-1.0-direction*q2*fluxjacobian[1][2]) / q1;
	    fluxjacobian[2][2] = direction*fluxjacobian[1][2];
	    // Row 0 becomes dfa/dq, built from the scratch values in row 1.
	    fluxjacobian[0][0] = q3*fluxjacobian[1][0] - fluxjacobian[1][1]*q2*q3;
	    fluxjacobian[0][1] = -q2*fluxjacobian[1][0] + 2.0*fluxjacobian[1][1]*q1*q3;
	    fluxjacobian[0][2] = q1*fluxjacobian[1][0] - fluxjacobian[1][1]*q1*q2;
	    // df1 = (fb*dfa + fa*dfb)/gamma.
	    fluxjacobian[1][0] = (fb*fluxjacobian[0][0] + fa*fluxjacobian[2][0]) / gamma;
	    fluxjacobian[1][1] = (fb*fluxjacobian[0][1] + fa*fluxjacobian[2][1]) / gamma;
	    fluxjacobian[1][2] = (fb*fluxjacobian[0][2] + fa*fluxjacobian[2][2]) / gamma;
	    // m1 is reused as gamma^2 - 1, so df2 = (0.5*fb^2*dfa + fa*fb*dfb)/(gamma^2-1).
	    m1 = gamma*gamma - 1.0;
	    fluxjacobian[2][0] = (0.5*fb*fb*fluxjacobian[0][0] + fb*fa*fluxjacobian[2][0]) / m1;
	    fluxjacobian[2][1] = (0.5*fb*fb*fluxjacobian[0][1] + fb*fa*fluxjacobian[2][1]) / m1;
	    fluxjacobian[2][2] = (0.5*fb*fb*fluxjacobian[0][2] + fb*fa*fluxjacobian[2][2]) / m1;
	    
	    return fluxjacobian;
	}
	
	//
	//		this method gets roe's flux
	//
	 protected double[] roeFlux( double q1left, double q2left, double q3left, 
	                                double q1right, double q2right, double q3right, double gamma){
	    
		 // Roe flux: 0.5*(F(left) + F(right) - sum of alpha_i*|lambda_i|*r_i) over the three
		 // waves, with density-weighted Roe averages and the entropy-fixed eigenvalues from
		 // roeEigenvalue.
		 double[] flux = new double[3];
		 double[] full_flux_left = new double[3];
		 double[] full_flux_right = new double[3];
		 double  rho_tilda, h0_tilda, u_tilda, a_tilda;
		 double  delta_p, delta_rho, delta_u, alpha_i, lambda_i;
	    
	    //need to determine rho sub tilda, and now
	    flux[0] = Math.sqrt( q1left );
	    flux[1] = Math.sqrt( q1right );
	    rho_tilda = flux[0] * flux[1];
	    // For rhoL = 1 and rhoR = 4: the roots are 1 and 2, rho_tilda = 2, and u_tilda = (uL +
	    // 2*uR)/3.
	    u_tilda = ( (flux[0] * q2left / q1left) + (flux[1] * q2right / q1right) ) / ( flux[0] + flux[1]);
	    h0_tilda = ( flux[0] * Plot1D.getStagEnthalpy(q1left, q2left, q3left, gamma ) +
	            	flux[1] * (Plot1D.getStagEnthalpy( q1right, q2right, q3right, gamma)) )
	            	/  ( flux[0] + flux[1]);
	    //calculate speed of sound based on rho and h tilde
	    a_tilda = Math.sqrt ( ( gamma - 1.0 ) * ( h0_tilda - 0.5 * u_tilda * u_tilda ));
	    //our matrix is now [ 1 1 1; u_tilda-a_tilda u_tilda u_tilda+a_tilda ;
	       //	(u_tilda-a_tilda)^2/2 u_tilda^2/2 (u_tilda-a_tilda)^2/2             ]
	    //	and the eigenvalue matrix is [ u_tilda-a_tilda 0 0 ; 0 u_tilda 0; 0 0 u_tilda + a_tilda ]
	    //	set up the delta traveling wave amplitude
	    //	p ~ pressure, not density (rho subl)
	       
	    delta_p   = Plot1D.getPressure( q1right, q2right, q3right, gamma ) 
	            	 - Plot1D.getPressure( q1left, q2left, q3left, gamma);
	    // The velocity jump is also passed to roeEigenvalue as the entropy-fix width for all three
	    // waves.
	    delta_u   = q2right / q1right - q2left / q1left;
	    delta_rho = q1right - q1left;
	    
	       
	    //get full fluxes.  subscript 1 for left, subscript 2 for right
	    full_flux_left = fullFlux( q1left, q2left, q3left, gamma);
	    full_flux_right = fullFlux( q1right, q2right, q3right, gamma );
	    // Starts from the sum of both full fluxes; the 0.5 factor is applied at the end.
	    flux[0] = full_flux_left[0] + full_flux_right[0];
	    flux[1] = full_flux_left[1] + full_flux_right[1];
	    flux[2] = full_flux_left[2] + full_flux_right[2];
	    //get the first alpha and lambda
	    alpha_i = delta_rho - delta_p/(a_tilda * a_tilda);
	    lambda_i = roeEigenvalue( u_tilda, delta_u);
	       
	    //subtract first part from flux.
	    //first eigenvector.
	    flux[0]  = flux[0]  - alpha_i * lambda_i;
	    flux[1]  = flux[1]  - alpha_i * lambda_i * u_tilda;
	    flux[2]  = flux[2]  - alpha_i * lambda_i * 0.5 * u_tilda * u_tilda;
	    
	    //now do 2nd and 3rd.
	    //2nd
	    alpha_i =  0.5 / ( a_tilda * a_tilda)  *( delta_p - rho_tilda * a_tilda * delta_u  );
	    lambda_i = roeEigenvalue( u_tilda - a_tilda, delta_u);
	    
	    flux[0]  = flux[0]  - alpha_i * lambda_i;
	    flux[1]  = flux[1]  - alpha_i * lambda_i * ( u_tilda - a_tilda);
	    flux[2]  = flux[2]  - alpha_i * lambda_i * (h0_tilda - u_tilda * a_tilda);
	    
	    //3rd
	    alpha_i =  0.5 / ( a_tilda * a_tilda ) * ( delta_p + rho_tilda * a_tilda * delta_u );
	    lambda_i = roeEigenvalue( u_tilda + a_tilda, delta_u );
	    
	    flux[0]  = flux[0]  - alpha_i * lambda_i;
	    flux[1]  = flux[1]  - alpha_i * lambda_i * ( u_tilda + a_tilda);
	    flux[2]  = flux[2]  - alpha_i * lambda_i * ( h0_tilda + u_tilda * a_tilda);
	    
	    //	now multiply by 0.5
	    flux[0] = 0.5 * flux[0];
	    flux[1] = 0.5 * flux[1];
	    flux[2] = 0.5 * flux[2];
	    
	    return flux;
	}
		
	/**
	 * epsilon is half the velocity jump, floored at zero. For lambda = 0.1 and delta 1: epsilon =
	 * 0.5, so the result is 0.5*(0.01 + 0.25)/0.5 ≈ 0.26 instead of 0.1. A negative jump always
	 * returns |lambda|.
	 */
	protected double roeEigenvalue( double lambda, double delta_lambda ){
	        double epsilon =Math.max( 0.0, 0.5*delta_lambda );
	        double eigenvallsolved = 0.0;
	        if( Math.abs(lambda) >= epsilon || delta_lambda < 0.0 )
	                eigenvallsolved = Math.abs(lambda);
	        else
	                eigenvallsolved = 0.5 * ( ( lambda*lambda + epsilon*epsilon) / ( epsilon + EPSILON ) );
	       
	        return eigenvallsolved;
	}
	    
	/**
	 * Returns -1, 0 or +1. roeFluxDerivative uses it as the derivative of |lambda|.
	 */
	protected int sign(double x)
		{
			int s=0;
			if (x<0){s=-1;}
			else if (x>0) {s= 1;}
			else {s = 0;}
			return s;
		}
	    
	    
	/**
	 * Derivative of roeFlux with respect to one side's state: that side's full-flux Jacobian minus
	 * the product-rule derivative of alpha*lambda*r for each wave, then halved. The Roe averages
	 * are rebuilt here exactly as in roeFlux.
	 */
	protected double[][] roeFluxDerivative( int direction, double q1left, double q2left, double q3left,
	                                                            	double q1right, double q2right, double q3right, double gamma){
	       
		double[] d_rho_tilda = new double[3];
		double[] d_u_tilda = new double[3];
		double[] d_h0_tilda = new double[3];
		double[] d_delta_u = new double[3];
		double[] d_delta_P = new double[3];
		double[] d_delta_rho = new double[3];
		double[] d_a_tilda = new double[3]; 
		double[] alpha = new double[3];
		double[][] d_alpha = new double [3][3];
		double[] lambda = new double[3];
		double[][] d_lambda = new double [3][3];
		double [][]e_vect = new double[3][3];
		double[][][] d_e_vect = new double[3][3][3];
		// Same Roe averages as roeFlux; a change to one must be made in both.
		double sqt_left = Math.sqrt(q1left);
		double sqt_right = Math.sqrt(q1right);
		double temp = sqt_left + sqt_right;
		double rho_tilda = sqt_left * sqt_right;
		double u_tilda = ( (sqt_left * q2left / q1left) + (sqt_right * q2right / q1right) ) / temp;
		double h0_tilda = ( sqt_left * Plot1D.getStagEnthalpy(q1left, q2left, q3left, gamma ) +
				sqt_right * (Plot1D.getStagEnthalpy( q1right, q2right, q3right, gamma)) )
				/  temp;
		double a_tilda = Math.sqrt ( ( gamma - 1.0 ) * ( h0_tilda - 0.5 * u_tilda * u_tilda ));

		double delta_P   = Plot1D.getPressure( q1right, q2right, q3right, gamma ) 
								- Plot1D.getPressure( q1left, q2left, q3left, gamma);
		double delta_u   = q2right / q1right - q2left / q1left;
		double delta_rho = q1right - q1left;	    
		double [][] fluxjacobian;
       //get full fluxes derivative
		if( direction == LEFT ){ fluxjacobian = fullFluxDerivative( q1left, q2left, q3left, gamma); }
		else { fluxjacobian = fullFluxDerivative( q1right, q2right, q3right, gamma); }
		                                                              
		//	rho_tilda
		if( direction == LEFT ){ 
			// d(sqrt(rhoL)*sqrt(rhoR))/drhoL = 0.5*sqrt(rhoR/rhoL); mirrored for the right side.
			d_rho_tilda[0] = 0.5*Math.sqrt(q1right/q1left);
			d_rho_tilda[1] = 0.0;
			d_rho_tilda[2] = 0.0;
		} 
		else { 
			d_rho_tilda[0] = 0.5*Math.sqrt(q1left/q1right);
			d_rho_tilda[1] = 0.0;
			d_rho_tilda[2] = 0.0; 	
		}
		
		//	u_tilda
		if( direction == LEFT ){
			d_u_tilda[0] = -0.5*(q2left/q1left + (q2left/sqt_left+ q2right/sqt_right)/temp)/(sqt_left*temp);
			d_u_tilda[1] = 1.0/(sqt_left*temp);
			d_u_tilda[2]=0.0; 
		}
		else{
			d_u_tilda[0] = -0.5*(q2right/q1right + (q2left/sqt_left+ q2right/sqt_right)/temp)/(sqt_right*temp);
			d_u_tilda[1] = 1.0/(sqt_right*temp);
			d_u_tilda[2] = 0.0; 
		}
		
		//	h0_tilda
		if( direction == LEFT ){
			d_h0_tilda[0] = 0.5 / (sqt_left * temp) * ( Plot1D.getStagEnthalpy( q1left, q2left, q3left, gamma) 
								* ( 1.0 - sqt_left/temp ) - sqt_right * Plot1D.getStagEnthalpy( q1right, q2right, q3right, gamma)/ temp )
							+ sqt_left/temp * (- gamma * q3left / (q1left*q1left) +0.5*(gamma-1.0)*q2left*q2left/(q1left*q1left*q1left) );
			d_h0_tilda[1] = (1.0-gamma)*q2left/(q1left*sqt_left*temp);
			d_h0_tilda[2] = gamma/(sqt_left*temp);		
		}
		else{
			d_h0_tilda[0] = 0.5 / (sqt_right * temp) * ( Plot1D.getStagEnthalpy( q1right, q2right, q3right, gamma)
								* ( 1.0 - sqt_right/temp ) - sqt_left * Plot1D.getStagEnthalpy( q1left, q2left, q3left, gamma)/ temp)
							+ sqt_right/temp * (- gamma * q3right / (q1right*q1right) +0.5*(gamma-1.0)*q2right*q2right/(q1right*q1right*q1right));
			d_h0_tilda[1] = (1.0-gamma)*q2right/(q1right*sqt_right*temp);
			d_h0_tilda[2] = gamma/(sqt_right*temp);
		}
		
		//delta_rho
		if( direction == LEFT ){
			d_delta_rho[0] = -1.0;
			d_delta_rho[1] = 0.0;
			d_delta_rho[2] = 0.0;
		}
		else{
		d_delta_rho[0] = 1.0;
		d_delta_rho[1] = 0.0;
		d_delta_rho[2] = 0.0; 
		}
		
	    //delta_u
		if( direction == LEFT ){
			d_delta_u[0] = q2left/(q1left*q1left);
			d_delta_u[1] = -1.0/q1left;
			d_delta_u[2] = 0.0; 
		}
		else{
			d_delta_u[0] = -q2right/(q1right*q1right);
			d_delta_u[1] = 1.0/q1right;
			d_delta_u[2] = 0.0; 
		}
		
		//delta_P
		if( direction == LEFT ){
			d_delta_P[0] = -0.5*(gamma - 1.0)*q2left*q2left/(q1left*q1left);
			d_delta_P[1] = (gamma - 1.0)*q2left/q1left;
			d_delta_P[2] = 1.0-gamma;
		}
		else{
		d_delta_P[0] = 0.5*(gamma - 1.0)*q2right*q2right/(q1right*q1right);
		d_delta_P[1] = (1.0 - gamma)*q2right/q1right;
		d_delta_P[2] = gamma-1.0;
		}
		
		//d_a_tilda[3x1]
		d_a_tilda[0] = 0.5*(gamma-1.0)*(d_h0_tilda[0]-u_tilda*d_u_tilda[0])/a_tilda;
		d_a_tilda[1] = 0.5*(gamma-1.0)*(d_h0_tilda[1]-u_tilda*d_u_tilda[1])/a_tilda;
		d_a_tilda[2] = 0.5*(gamma-1.0)*(d_h0_tilda[2]-u_tilda*d_u_tilda[2])/a_tilda;
		//alpha derivative
		//	this is based on q
		//	alpha[3x1]
		alpha[0] = delta_rho - delta_P/(a_tilda * a_tilda);
		alpha[1] = 0.5 / ( a_tilda * a_tilda)  *( delta_P - rho_tilda * a_tilda * delta_u  );
		alpha[2] = 0.5 / ( a_tilda * a_tilda ) * ( delta_P + rho_tilda * a_tilda * delta_u );
		//	this is the lambda values.
		//	lambda[3x1]
		lambda[0]  = roeEigenvalue( u_tilda, delta_u );
		lambda[1]  = roeEigenvalue( u_tilda - a_tilda, delta_u);
		lambda[2]  = roeEigenvalue( u_tilda + a_tilda, delta_u );
		//	Now the eigenvector matrix
		//	e_vect[3x3]
		e_vect[Q1][0] = 1.0;
		e_vect[Q2][0] = u_tilda;
		e_vect[Q3][0] = 0.5 * u_tilda * u_tilda;
		e_vect[Q1][1] = 1.0;
		e_vect[Q2][1] = u_tilda - a_tilda;
		e_vect[Q3][1] = h0_tilda - u_tilda * a_tilda;
		e_vect[Q1][2] = 1.0;
		e_vect[Q2][2] = u_tilda + a_tilda;
		e_vect[Q3][2] = h0_tilda + u_tilda * a_tilda;
		//Main d_alpha[3x3] part	
		//d_alpha[0] [x,y,z]
		d_alpha[0][Q1] = d_delta_rho[Q1] - d_delta_P[Q1]/(a_tilda*a_tilda)
							+ 2.0 * delta_P * d_a_tilda[Q1] /(a_tilda*a_tilda*a_tilda);
		//d_alpha[1] [x,y,z]
		d_alpha[1][Q1] = 0.5*(d_delta_rho[Q1]-d_alpha[0][Q1])
						-0.5/a_tilda*(d_rho_tilda[Q1]*delta_u
							- rho_tilda * delta_u*d_a_tilda[Q1]/a_tilda
							+ rho_tilda * d_delta_u[Q1]);
		//d_alpha[2] [x,y,z]
		d_alpha[2][Q1] = 0.5*(d_delta_rho[Q1]-d_alpha[0][Q1])
						+0.5/a_tilda*(d_rho_tilda[Q1]*delta_u
							- rho_tilda * delta_u*d_a_tilda[Q1]/a_tilda
							+ rho_tilda * d_delta_u[Q1]);
		//d_alpha[0] [x,y,z]
		d_alpha[0][Q2] = d_delta_rho[Q2] - d_delta_P[Q2]/(a_tilda*a_tilda)
							+ 2.0 * delta_P * d_a_tilda[Q2] /(a_tilda*a_tilda*a_tilda);
		//d_alpha[1] [x,y,z]
		d_alpha[1][Q2] = 0.5*(d_delta_rho[Q2]-d_alpha[0][Q2])
						-0.5/a_tilda*(d_rho_tilda[Q2]*delta_u
							- rho_tilda * delta_u*d_a_tilda[Q2]/a_tilda
							+ rho_tilda * d_delta_u[Q2]);
		//d_alpha[2] [x,y,z]
		d_alpha[2][Q2] = 0.5*(d_delta_rho[Q2]-d_alpha[0][Q2])
						+0.5/a_tilda*(d_rho_tilda[Q2]*delta_u
							- rho_tilda * delta_u*d_a_tilda[Q2]/a_tilda
							+ rho_tilda * d_delta_u[Q2]);
		//d_alpha[0] [x,y,z]
		d_alpha[0][Q3] = d_delta_rho[Q3] - d_delta_P[Q3]/(a_tilda*a_tilda)
							+ 2.0 * delta_P * d_a_tilda[Q3] /(a_tilda*a_tilda*a_tilda);
		//d_alpha[1] [x,y,z]
		d_alpha[1][Q3] = 0.5*(d_delta_rho[Q3]-d_alpha[0][Q3])
					-0.5/a_tilda*(d_rho_tilda[Q3]*delta_u
						- rho_tilda * delta_u*d_a_tilda[Q3]/a_tilda
						+ rho_tilda * d_delta_u[Q3]);
		//d_alpha[2] [x,y,z]
		d_alpha[2][Q3] = 0.5*(d_delta_rho[Q3]-d_alpha[0][Q3])
						+0.5/a_tilda*(d_rho_tilda[Q3]*delta_u
							- rho_tilda * delta_u*d_a_tilda[Q3]/a_tilda
							+ rho_tilda * d_delta_u[Q3]);
		

		//d_lambda[3x3] part
		//	lambda[0]
		if( Math.abs( u_tilda ) >= 0.5*delta_u ){
			// This test matches roeEigenvalue: a negative jump makes 0.5*delta_u negative, so
			// |u_tilda| >= 0.5*delta_u always holds, exactly as its "delta < 0" case.
			d_lambda[0][Q1] = d_u_tilda[Q1]*sign(u_tilda);
			d_lambda[0][Q2] = d_u_tilda[Q2]*sign(u_tilda);
			d_lambda[0][Q3] = d_u_tilda[Q3]*sign(u_tilda);
		}
		else {
		d_lambda[0][Q1] = lambda[0]*d_u_tilda[Q1] + 0.25 * d_delta_u[Q1];
		d_lambda[0][Q2] = lambda[0]*d_u_tilda[Q2] + 0.25 * d_delta_u[Q2];
		d_lambda[0][Q3] = lambda[0]*d_u_tilda[Q3] + 0.25 * d_delta_u[Q3];		
		}
		//	lambda[1]
		if( Math.abs( u_tilda - a_tilda ) >= 0.5*delta_u ){
			d_lambda[1][Q1] = (d_u_tilda[Q1]-d_a_tilda[Q1])*sign(u_tilda - a_tilda);
			d_lambda[1][Q2] = (d_u_tilda[Q2]-d_a_tilda[Q2])*sign(u_tilda - a_tilda);
			d_lambda[1][Q3] = (d_u_tilda[Q3]-d_a_tilda[Q3])*sign(u_tilda - a_tilda);
		}
		else {
		d_lambda[1][Q1] = lambda[1]* (d_u_tilda[Q1]-d_a_tilda[Q1]) + 0.25 * d_delta_u[Q1];
		d_lambda[1][Q2] = lambda[1]* (d_u_tilda[Q2]-d_a_tilda[Q2]) + 0.25 * d_delta_u[Q2];
		d_lambda[1][Q3] = lambda[1]* (d_u_tilda[Q3]-d_a_tilda[Q3]) + 0.25 * d_delta_u[Q3];		
		}
		//	lambda[2]
		if( Math.abs( u_tilda + a_tilda ) >= 0.5*delta_u ){
			d_lambda[2][Q1] = (d_u_tilda[Q1]+d_a_tilda[Q1])*sign(u_tilda + a_tilda);
			d_lambda[2][Q2] = (d_u_tilda[Q2]+d_a_tilda[Q2])*sign(u_tilda + a_tilda);
			d_lambda[2][Q3] = (d_u_tilda[Q3]+d_a_tilda[Q3])*sign(u_tilda + a_tilda);
		}
		else {
		d_lambda[2][Q1] = lambda[2]* (d_u_tilda[Q1]+d_a_tilda[Q1]) + 0.25 * d_delta_u[Q1];
		d_lambda[2][Q2] = lambda[2]* (d_u_tilda[Q2]+d_a_tilda[Q2]) + 0.25 * d_delta_u[Q2];
		d_lambda[2][Q3] = lambda[2]* (d_u_tilda[Q3]+d_a_tilda[Q3]) + 0.25 * d_delta_u[Q3];		
		}
		
		//d_eigenvectors[3x3]
		//	1st column
		d_e_vect[0][0][Q1] = 0;
		// d_e_vect is indexed [component][wave][variable]. The first component of every
		// eigenvector is constant, so its derivatives are zero.
		d_e_vect[1][0][Q1] = d_u_tilda[Q1];
		d_e_vect[2][0][Q1] = u_tilda * d_u_tilda[Q1];
		
		d_e_vect[0][0][Q2] = 0;
		d_e_vect[1][0][Q2] = d_u_tilda[Q2];
		d_e_vect[2][0][Q2] = u_tilda * d_u_tilda[Q2];
		
		d_e_vect[0][0][Q3] = 0;
		d_e_vect[1][0][Q3] = d_u_tilda[Q3];
		d_e_vect[2][0][Q3] = u_tilda * d_u_tilda[Q3];
		//	2nd column
		d_e_vect[0][1][Q1] = 0;
		d_e_vect[1][1][Q1] = d_u_tilda[Q1]-d_a_tilda[Q1];
		d_e_vect[2][1][Q1] = d_h0_tilda[Q1] - u_tilda * d_a_tilda[Q1] - a_tilda * d_u_tilda[Q1]; 
		
		d_e_vect[0][1][Q2] = 0;
		d_e_vect[1][1][Q2] = d_u_tilda[Q2]-d_a_tilda[Q2];
		d_e_vect[2][1][Q2] = d_h0_tilda[Q2]- u_tilda * d_a_tilda[Q2] - a_tilda * d_u_tilda[Q2];
		
		d_e_vect[0][1][Q3] = 0;
		d_e_vect[1][1][Q3] = d_u_tilda[Q3]-d_a_tilda[Q3];
		d_e_vect[2][1][Q3] = d_h0_tilda[Q3]- u_tilda * d_a_tilda[Q3] - a_tilda * d_u_tilda[Q3];
		//	3rd column
		d_e_vect[0][2][Q1] = 0;
		d_e_vect[1][2][Q1] = d_u_tilda[Q1]+d_a_tilda[Q1];
		d_e_vect[2][2][Q1] = d_h0_tilda[Q1] + u_tilda * d_a_tilda[Q1] + a_tilda * d_u_tilda[Q1]; 
		
		d_e_vect[0][2][Q2] = 0;
		d_e_vect[1][2][Q2] = d_u_tilda[Q2]+d_a_tilda[Q2];
		d_e_vect[2][2][Q2] = d_h0_tilda[Q2] + u_tilda * d_a_tilda[Q2] + a_tilda * d_u_tilda[Q2] ;
		
		d_e_vect[0][2][Q3] = 0;
		d_e_vect[1][2][Q3] = d_u_tilda[Q3]+d_a_tilda[Q3];
		d_e_vect[2][2][Q3] = d_h0_tilda[Q3] + u_tilda * d_a_tilda[Q3] + a_tilda * d_u_tilda[Q3];
		
		for (int i=0; i<3; i++){
			for (int j=0; j<3; j++){
				for (int k=0; k<3; k++){
					
					// Product rule d(alpha*lambda*r) = r*(lambda*dalpha + alpha*dlambda) +
					// alpha*lambda*dr, summed over the three waves k.
					fluxjacobian[i][j] -= (e_vect[i][k] * (lambda[k]*d_alpha[k][j]+alpha[k]*d_lambda[k][j])
										+ (alpha[k]*lambda[k]*d_e_vect[i][k][j]));
		}}}
		
	    // Halving matches the 0.5 applied at the end of roeFlux.
	    for (int i=0; i<3; i++){
	        for (int j=0; j<3; j++){
	            fluxjacobian[i][j] = fluxjacobian[i][j] * 0.5;
	        }
	    }
		
		return fluxjacobian;
	}
	
	
	//this is the whole flux vector
	protected double[] ausmFlux(double q1left, double q2left, double q3left,
							double q1right, double q2right, double q3right, double gamma)
	{
		// Worked case: both states at M = 0.5 give mach_half = 0.5625 - 0.0625 = 0.5. The pressure
		// splits give 0.84375*pL + 0.15625*pR, which sums to p when both sides are equal.
		double a_left, a_right, mach_half, pressure_half;
		double temp_left, temp_right;
		double[] flux;
		flux = new double[3];
		
		//do f+
		a_left = Plot1D.getSoundSpeed( q1left, q2left, q3left, gamma );
		a_right = Plot1D.getSoundSpeed( q1right, q2right, q3right, gamma );
		temp_left = Plot1D.getMach( q1left, q2left, q3left, gamma );
		
		// Subsonic left state: M+ = (M+1)^2/4 and P+ = p*(M+1)^2*(2-M)/4.
		if( temp_left < 1.0 && temp_left > -1.0)
		{
			mach_half = 0.25 * (temp_left+1.0) * (temp_left+1.0);
			pressure_half = 0.25 * Plot1D.getPressure( q1left, q2left, q3left, gamma) *
				 (temp_left + 1.0) * (temp_left+1.0) * (2.0 - temp_left);
	   	}
		else
		{
			// At M of 1 or more the left state passes its whole Mach number and pressure. At M of
			// -1 or less it passes nothing.
			if( temp_left >= 1.0)
			{
				mach_half = temp_left;
				pressure_half = Plot1D.getPressure( q1left, q2left, q3left, gamma);
			}
			else
			{
				mach_half = 0.0;
				pressure_half = 0.0;
			}
	    }
		//do f-
		temp_right = Plot1D.getMach( q1right, q2right, q3right, gamma);
		// Subsonic right state adds M- = -(M-1)^2/4 and P- = p*(M-1)^2*(2+M)/4. At M of 1 or more
		// it adds nothing, and at M of -1 or less it adds all of its M and p.
		if( temp_right < 1.0 && temp_right > -1.0)
		{
			mach_half = mach_half - 0.25*(temp_right-1.0)*(temp_right-1.0);
			pressure_half =	pressure_half + 0.25*Plot1D.getPressure( q1right, q2right, q3right, gamma)*
				(temp_right - 1.0) * (temp_right - 1.0) *(2.0+temp_right);
		}
		else
		{
			if( temp_right >= 1.0)
			{
				mach_half = mach_half + 0.0;
				pressure_half = pressure_half + 0.0;
			}
			else
			{
				mach_half = mach_half + temp_right;
				pressure_half = pressure_half + Plot1D.getPressure( q1right, q2right, q3right, gamma);
			}
		}
		//calculate the total flux
		if( mach_half  >= 0.0 )
		{
			// Upwinding on the sign of the combined Mach number: mass, momentum and enthalpy are
			// carried by the left state when mach_half >= 0, and pressure_half is added to
			// momentum only.
			flux[0] = mach_half * q1left * a_left;
			flux[1] = mach_half * q2left * a_left + pressure_half;
			flux[2] = mach_half * q1left * a_left * Plot1D.getStagEnthalpy( q1left, q2left, q3left, gamma );
		}
		else
		{
			flux[0] = mach_half * q1right * a_right;
			flux[1] = mach_half * q2right * a_right + pressure_half;
			flux[2] = mach_half * q1right * a_right * Plot1D.getStagEnthalpy( q1right, q2right, q3right, gamma);
		}
		return flux;
	}
	
	//This is the convective flux vector.  use only for determining the
		//derivatives of M+ and M-
	protected double[] ausmConvectiveFlux ( double q1, double q2, double q3,
	                                                	double a, double h0, double gamma){
	    double[] flux = new double[3];
	    
	    // a*(q1, q2, q1*h0). Multiplied by the interface Mach number, this is the AUSM convective
	    // flux.
	    flux[0] = q1*a;
	    flux[1] = q2*a;
	    flux[2] = q1 * h0 * a;
	    return flux;
	}
	
	//this is the convective flux jacobian matrix.  use only for determining the
		//derivatives of M+ and M-
	protected double[][] ausmConvectiveFluxJacobian ( double q1, double q2, double q3,
	                                                        	double a, double h0, double gamma ){
	    double[][] jacobian = new double[3][3];
	    // Jacobian of a*(q1, q2, q1*h0), including how a and h0 change with q; term is the common
	    // factor 0.5*gamma*(gamma-1)/a.
	    double term  = 0.5*gamma*(gamma-1.0)/a;
	    jacobian[0][0] = a + term*(q2*q2/q1-q3)/q1;
	    jacobian[0][1] = -term*q2/q1;
	    jacobian[0][2] = term;
	    jacobian[1][0] = q2*term*(q2*q2/q1-q3)/(q1*q1);
	    jacobian[1][1] = a - term * q2 * q2 / (q1*q1);
	    jacobian[1][2] = term * q2 / q1;
	    jacobian[2][0] = h0 * jacobian[0][0] - a*( gamma*q3 - (gamma-1.0)*q2*q2/q1 )/q1;
	    jacobian[2][1] = h0 * jacobian[0][1] - (gamma-1.0)*q2*a/q1;
	    jacobian[2][2] = h0 * jacobian[0][2] + gamma*a;
	    return jacobian;
	}
	
	//this is the pressure flux derivatives listed in a single 3 element array.
	//have to treat subsonic and supersonic flux cases differently.
	protected double[] ausmPressureFluxDerivative( double q1, double q2, double q3,
	                                                					double gamma, int direction){
		// Derivative of the split pressure P+ (direction +1) or P- (direction -1) with respect to
		// q1, q2 and q3.
		double[] pressureflux = new double[3];
		double mach = Plot1D.getMach( q1, q2, q3, gamma);
	    // A state moving past sonic speed toward its own side passes its whole pressure, so its
	    // derivative is dp/dq. A state moving past sonic speed the other way contributes nothing
	    // (the final else).
	    if( direction*mach > 1.0 ){
	        //then it is supersonic
	        pressureflux[0] = 0.5*(gamma-1.0)*q2*q2/(q1*q1);
	        pressureflux[1] = (1.0-gamma)*q2/q1;
	        pressureflux[2] = (gamma-1.0);
	    }
	    else if( mach <= 1.0 && mach >= -1.0 ){
	        //then it is subsonic
	        double pressure = Plot1D.getPressure( q1, q2, q3, gamma);
	        // Equals (gamma(gamma-1)(q1*q3 - 0.5*q2^2))^(-3/2), the factor that appears in dM/dq.
	        double temp_mach_deriv = 1.0 /Math.pow(gamma*(gamma-1)*(q1*q3-0.5*q2*q2),1.5);
	        // pressureflux[2] temporarily holds (M+direction)^2. Each of the three assignments
	        // reads it before slot 2 receives its final value.
	        pressureflux[2] = (mach+direction)*(mach+direction);
	        pressureflux[0] = 0.25*pressure*(-temp_mach_deriv*0.5*q2 * gamma *
	                    			(gamma-1) * q3) * 
	                                (-direction*pressureflux[2]+ 2.0 * (mach+direction)*(2.0-direction*mach))
	                                + 0.25*(2.0 - direction*mach)*pressureflux[2]*
	                                (0.5*(gamma-1.0)*q2*q2/(q1*q1));
	        pressureflux[1] =  0.25*pressure*(temp_mach_deriv*q1 * gamma * (gamma-1) * q3) * 
	                                (-direction*pressureflux[2]+ 2.0 * (mach+direction)*(2.0-direction*mach)) +
	                                0.25*(2.0 - direction*mach)*pressureflux[2]*((1.0-gamma)*q2/q1);
	                                
	        pressureflux[2] = 0.25*pressure*(-temp_mach_deriv * 0.5*q2 *gamma * (gamma-1)* q1) *
	                                        (-direction*pressureflux[2]+ 2.0 * (mach+direction)*(2.0-direction*mach))
	                                        + 0.25*(2.0 - direction*mach)*pressureflux[2]*(gamma-1);
	    }
	    else
	    {
	        pressureflux[0] = 0.0;
	        pressureflux[1] = 0.0;
	        pressureflux[2] = 0.0;
	    }
	    
	    return pressureflux;
	}
	
	
	/**
	 * Turns resid_n into the right-hand side -dt/(1+zeta)*R + zeta/(1+zeta)*nabla_q, in place. Any
	 * dt that is not positive (run() sets -1) uses each cell's local step.
	 */
	protected void buildRHS(  ) {
		double timeterm = -dt/(1.0+zeta);
		double nablaterm;
		if( dt > 0 )
		{
			if( zeta == 0.0 )
			{
				for ( int i=0; i<resid_n.length; i++ )
				{
					resid_n[i][0] = resid_n[i][0] * timeterm;
					resid_n[i][1] = resid_n[i][1] * timeterm;
					resid_n[i][2] = resid_n[i][2] * timeterm;			
				}
			}
			else
			{
				// For leap-frog (zeta -0.5) this gives -2dt*R - nabla_q, so q(n+1) = q(n-1) -
				// 2dt*R. For three-point-backward (zeta 0.5) it gives -dt*R/1.5 + nabla_q/3.
				nablaterm = zeta/(zeta+1.0);
				for ( int i=0; i<resid_n.length; i++ )
				{
					//	add on the source term from nabla_q
					resid_n[i][0] = resid_n[i][0] * timeterm + nablaterm*nabla_q[i][0];
					resid_n[i][1] = resid_n[i][1] * timeterm + nablaterm*nabla_q[i][1];
					resid_n[i][2] = resid_n[i][2] * timeterm + nablaterm*nabla_q[i][2];				
				}
			}
		}
		else
		{
			if( zeta == 0.0 )
			{
				for ( int i=0; i<resid_n.length; i++ )
				{
					// zeta is 0 here, so the divisor is 1; it is kept to match the other branches.
					timeterm = -getLocalTimestep(i)/(1.0+zeta);
					
					resid_n[i][0] = resid_n[i][0] * timeterm;
					resid_n[i][1] = resid_n[i][1] * timeterm;
					resid_n[i][2] = resid_n[i][2] * timeterm;			
				}
			}
			else
			{
				nablaterm = zeta/(zeta+1.0);
				for ( int i=0; i<resid_n.length; i++ )
				{
					//	add on the source term from nabla_q
					timeterm = -getLocalTimestep(i)/(1.0+zeta);
					resid_n[i][0] = resid_n[i][0] * timeterm + nablaterm*nabla_q[i][0];
					resid_n[i][1] = resid_n[i][1] * timeterm + nablaterm*nabla_q[i][1];
					resid_n[i][2] = resid_n[i][2] * timeterm + nablaterm*nabla_q[i][2];				
				}
			}
		}
	}
 
    
    //finds the cfl time step for this node.  positive timestep, please!
    public double getLocalTimestep(int i) {
        // CFL step cfl*dx/(|u| + a), where u = q2/q1; the sign test gives |u|. For example, cfl
        // 0.8, dx 0.1, u 1 and a 2 give 0.8*0.1/3 ≈ 0.0267.
        double q2i = grid.getSolutionPoint(Q2,i);     
        if(q2i>=0) return (options.cfl*(grid.getGridPoint(i+1)-grid.getGridPoint(i))/
                            (q2i/grid.getSolutionPoint(Q1,i)+Plot1D.getSoundSpeed(grid.getSolutionPoint(Q1,i),
                                q2i,grid.getSolutionPoint(Q3,i),grid.getGamma())));
        else return (options.cfl*(grid.getGridPoint(i+1)-grid.getGridPoint(i))/
                            (-q2i/grid.getSolutionPoint(Q1,i)+Plot1D.getSoundSpeed(grid.getSolutionPoint(Q1,i),
                                q2i,grid.getSolutionPoint(Q3,i),grid.getGamma())));
    }
    

    
    /**
     * Inverse as adjugate divided by determinant. A singular block gives infinite or NaN entries,
     * not an exception.
     */
    public double[][] invert3by3(double[][] m1){
        double[][] temp = new double[3][3];
        double det = 0.0;
        
        //creating the cofactor matrix
            temp[0][0] = m1[1][1]*m1[2][2] - m1[1][2]*m1[2][1];
            temp[1][0] = -(m1[1][0]*m1[2][2] - m1[1][2]*m1[2][0]);
            temp[2][0] = m1[1][0]*m1[2][1] - m1[1][1]*m1[2][0];
            temp[0][1] = -(m1[0][1]*m1[2][2] - m1[0][2]*m1[2][1]);
            temp[1][1] = m1[0][0]*m1[2][2] - m1[0][2]*m1[2][0];
            temp[2][1] = -(m1[0][0]*m1[2][1] - m1[0][1]*m1[2][0]);
            temp[0][2] = m1[0][1]*m1[1][2] - m1[0][2]*m1[1][1];
            temp[1][2] = -(m1[0][0]*m1[1][2] - m1[0][2]*m1[1][0]);
            temp[2][2] = m1[0][0]*m1[1][1] - m1[0][1]*m1[1][0];
            // Determinant by expansion along the first row, reusing the first column of the
            // adjugate.
            det = m1[0][0]*temp[0][0] + m1[0][1]*temp[1][0] + m1[0][2]*temp[2][0];
	        //take the determinant and multiply by the inverse of the determinant
	        for (int i=0; i< 3; i++){
	                for (int j=0; j<3; j++){
	                    temp[i][j] = temp[i][j] / det;
	                }
	        }
        
        
        return temp;
    }
    
    
    /**
     * Each helper returns a new array, so doThomasSolver can store a result back into a slot that
     * was also an input.
     */
    public double[][] mult3by3(double[][] m1, double[][] m2){
        double[][] temp = new double[3][3];
        for (int row = 0; row<3; row++){
            for (int col = 0; col<3; col++){
                temp[row][col] = m1[row][0] * m2[0][col] +
                                    m1[row][1] * m2[1][col] +
                                    m1[row][2] * m2[2][col];
            }
        }
        
        return temp;
    }
    
    /**
     * Entrywise sum into a new 3x3 array.
     */
    public double[][] add3by3(double[][] m1, double[][] m2){
        double[][] temp = new double[3][3];
        for (int row = 0; row<3; row++){
            for (int col = 0; col<3; col++){
                temp[row][col] = m1[row][col] + m2[row][col];
            }
        }
        return temp;
    }
    
    /**
     * Entrywise difference into a new 3x3 array.
     */
    public double[][] subtract3by3(double[][] m1, double[][] m2){
        double[][] temp = new double[3][3];
        for (int row = 0; row<3; row++){
            for (int col = 0; col<3; col++){
                temp[row][col] = m1[row][col] - m2[row][col];
            }
        }
        return temp;
    }
    
    /**
     * 3x3 matrix times a 3-vector, into a new array.
     */
    public double[] mult3by1(double[][] m1, double[] m2){
        double[] temp = new double[3];
        for (int row = 0; row<3; row++){
            temp[row] = m1[row][0] * m2[0] + 
                                    m1[row][1] * m2[1] +
                                    m1[row][2] * m2[2];
            }
        return temp;
    }
    
    /**
     * Vector sum into a new array.
     */
    public double[] add3by1(double[] m1, double[] m2){
        double[] temp = new double[3];
        for (int row = 0; row<3; row++) {
            temp[row] = m1[row] + m2[row];
        }
        return temp;
    }
    
    /**
     * Vector difference into a new array.
     */
    public double[] subtract3by1(double[] m1, double[] m2){
        double[] temp = new double[3];
        for (int row = 0; row<3; row++){
            temp[row] = m1[row] - m2[row];
        }
        return temp;
    }
    
	/**
	 * Block elimination for the pentadiagonal block system. Two forward sweeps clear offsets -2
	 * and -1 below the diagonal, then back substitution uses offsets +1 and +2. It changes
	 * q_matrix and resid_n in place and needs at least two cells.
	 */
	protected void doThomasSolver( ) {
		double[][] temp3by3;
		
		// Removes row l's offset -2 block using row l-1's offset -1 block as pivot, and updates
		// the rest of row l and its right-hand side. Rows 0 and 1 are skipped; their offset -2
		// blocks would refer to columns before cell 0. First order (kappa above 1) has no offset
		// -2 blocks, and its offset -1 blocks can be singular, so it skips this sweep.
		for (int l = 2; l< ncells && kappa <= 1; l++)
		{
			temp3by3 = mult3by3( q_matrix[l][0],  invert3by3(q_matrix[l-1][1]));
			q_matrix[l][1] = subtract3by3( q_matrix[l][1], mult3by3( temp3by3, q_matrix[l-1][2] ));
			q_matrix[l][2] = subtract3by3( q_matrix[l][2], mult3by3( temp3by3, q_matrix[l-1][3]));
			q_matrix[l][3] = subtract3by3( q_matrix[l][3], mult3by3( temp3by3, q_matrix[l-1][4] ));
			resid_n[l]  = subtract3by1( resid_n[l], mult3by1( temp3by3, resid_n[l-1] ));
		}
		// Removes the offset -1 block using the diagonal block of the previous row as pivot.
		for( int l = 1; l < ncells; l++)
		{
			temp3by3 = mult3by3( q_matrix[l][1], invert3by3( q_matrix[l-1][2]));
			q_matrix[l][2] = subtract3by3( q_matrix[l][2], mult3by3( temp3by3, q_matrix[l-1][3]));
			q_matrix[l][3] = subtract3by3( q_matrix[l][3], mult3by3( temp3by3, q_matrix[l-1][4]));
			resid_n[l]  = subtract3by1( resid_n[l], mult3by1( temp3by3, resid_n[l-1]));	
		}	

		//	here is where we do the solution

		delta_q[ncells-1]= mult3by1( invert3by3( q_matrix[ncells-1][2] ), resid_n[ncells-1]);
		// The last two rows are solved separately, because they lack one or both of the offset +1
		// and +2 neighbours.
		delta_q[ncells-2]= mult3by1( invert3by3( q_matrix[ncells-2][2] ), 
									subtract3by1( resid_n[ncells-2], 
										mult3by1( q_matrix[ncells-2][3], delta_q[ncells-1])));	
		// Back substitution: delta_q[l] = D^-1 (r - U1*delta_q[l+1] - U2*delta_q[l+2]), working
		// down to cell 0.
		for (int l = ncells-3; l>= 0; l--) 
		{
			delta_q[l] = mult3by1( invert3by3( q_matrix[l][2] ),
										subtract3by1( resid_n[l],
											add3by1( mult3by1( q_matrix[l][3], delta_q[l+1]),
													mult3by1( q_matrix[l][4], delta_q[l+2]))));
		}
		
    }

    protected void doEulerImplicit() {
		// The Jacobian must be built before buildRHS overwrites resid_n, and both must come before
		// the solver, which consumes q_matrix and resid_n.
		buildJacobianMatrix();      buildRHS();        doThomasSolver();
    }
    
    protected void doEulerExplicit() {
        // delta_q now refers to the same array as resid_n. run() must use delta_q before the next
        // buildResidual overwrites it.
        buildRHS();     delta_q = resid_n;
    }
	
    protected void doTrapezoid() {
        // Same sequence as implicit Euler; theta = 0.5 from setThetaAndZeta gives the trapezoidal
        // weighting.
        buildJacobianMatrix();          buildRHS();          doThomasSolver();
    }
    
    protected void doLeapFrog() {
    	// With no previous increment on the first step, this takes one explicit Euler step with
    	// zeta set to 0, then restores -0.5.
    	if (iteration==0)
    	{
    		zeta=0.0;  doEulerExplicit(); zeta = -0.5;
    	}
    	else
    	{
    		buildRHS();    delta_q = resid_n;
    	}
    }
    
    protected void do3PtBack() {
    	// On the first iteration nabla_q still holds its initial zeros, so the zeta term adds
    	// nothing; zeta still divides dt by 1.5.
    	if( iteration==0)
    	{
    		doEulerImplicit();
    	}
    	else 
    	{
    		buildJacobianMatrix();     buildRHS();
    		doThomasSolver();
    	}
    }
    
    
	//
	//	sets the rhs and does everything with the 4-stage runge-kutta solution
	//
    protected void doRungeKutta( int readindex ) {
    	// Multi-stage update from the saved state q0: stage k sets the solution to q0 -
    	// alpha_k*dt*R with alpha_k = 1/(5-k), then rebuilds R there. The last stage, alpha 1,
    	// is delta_q itself, and the solution is then restored to q0.
    	double multiplier=0;
    	double[][] q0 = new double[ncells][3];

    	// Keeps the starting state, because the stages overwrite the read slot of the grid in
    	// place.
    	for (int l=0; l<ncells; l++){
    		q0[l][Q1] = grid.solution[readindex][l][Q1];
    		q0[l][Q2] = grid.solution[readindex][l][Q2];
    		q0[l][Q3] = grid.solution[readindex][l][Q3];

    	}
    	for (int k=1; k<M_STAGE_RUNGE_KUTTA; k++)
    	{
    		// For 4 stages: k = 1..3 gives 1/4, 1/3, 1/2.
    		multiplier=1.0/(1+M_STAGE_RUNGE_KUTTA-k);
    		buildRHS();
    		
    		for (int l=0; l<ncells; l++)
    		{
    			// On entry resid_n must hold the residual of the current solution. run()
    			// guarantees this by calling buildResidual after every step.
    			grid.solution[readindex][l][Q1] = q0[l][Q1] + multiplier*resid_n[l][Q1] ;
    			grid.solution[readindex][l][Q2] = q0[l][Q2] + multiplier*resid_n[l][Q2] ;
    			grid.solution[readindex][l][Q3] = q0[l][Q3] + multiplier*resid_n[l][Q3] ;
    		}
    		// Recomputes the residual at the stage state, for the next stage's buildRHS.
    		buildResidual();
    	}
    	// The last stage's RHS, with multiplier 1, uses the residual of the previous stage state.
    	buildRHS();
    	delta_q = resid_n;
        //restore the starting solution
        for (int l=0; l<ncells; l++)
    	{
    		// Restored so that run() adds delta_q to the unmodified starting solution.
    		grid.solution[readindex][l][Q1] = q0[l][Q1];
    		grid.solution[readindex][l][Q2] = q0[l][Q2];
    		grid.solution[readindex][l][Q3] = q0[l][Q3];
    	}
    	
    }
    
	//
	//	this method returns the solution vector calculated by interpolation.
	//		usually they are plus and minus half points, but MUSCL 
	//			extrapolation is also available.
	//
	//	right side of zone1 is plus 1/2, right side of zone 2 is plus 1/2 + 1, etc.
	//
	// variable:	Q1,Q2,Q3 as desired
	// side:		PLUS_HALF_FACE or MINUS_HALF_FACE
	// direction:	LEFT or RIGHT
	// nominalindex: the cell the face belongs to
	protected double getFaceQByMUSCL(int qtype, int side, int direction, int nominalindex )
	{
		
		// append side
		double q = grid.getSolutionPoint(qtype,nominalindex-1+side+direction);
			
		//don't ever calc. node values for a first order scheme		
		if( kappa>1)
		{			
			// First order returns the cell value itself. The cell index is
			// nominalindex-1+side+direction: for example, cell 5's plus-half face reads cell 5 for
			// LEFT and cell 6 for RIGHT.
			return q;
		}
		
		//	higher order scheme calculations
		//zone node values for deltaQ and nablaQ are the same for both sides,
		//but the output cell node values are different.
			//so we have to offset by an index if the direction is RIGHT
		
		double deltaq  = grid.getSolutionPoint(qtype,nominalindex + side + direction ) - q;
		// Forward and backward differences around the chosen cell. Over a full sweep the requests
		// reach from cell index -2 up to ncells+1.
		double nablaq = q - grid.getSolutionPoint(qtype,nominalindex -2 + side + direction);
		
	    //	using MUSCL extrapolation to calculate the values at the cell nodes.
		double deltaqlimited=0.0, nablaqlimited=0.0;
		
	    // Each limiter scales one difference by a function of its ratio to the other; EPSILON
	    // keeps the ratio finite when a difference is zero. Only minmod multiplies the ratio by
	    // omega.
	    if( options.limiter == LIMITER_MINMOD )
	    {
	    	deltaqlimited = deltaq*minMod(omega*nablaq/(deltaq + EPSILON));
	    	nablaqlimited = nablaq*minMod(omega*deltaq/(nablaq + EPSILON));
	    }
	    else if( options.limiter == LIMITER_VANALBADA )
	    {
	    	deltaqlimited = deltaq*vanAlbada(nablaq/(deltaq + EPSILON));
	    	nablaqlimited = nablaq*vanAlbada(deltaq/(nablaq + EPSILON));
	    }
	    else if( options.limiter == LIMITER_VANLEER)
	    {
	    	deltaqlimited = deltaq*vanLeer(nablaq/(deltaq + EPSILON));
	    	nablaqlimited = nablaq*vanLeer(deltaq/(nablaq + EPSILON));
	    }
	    else if( options.limiter == LIMITER_SUPERBEE)
	    {
	    	deltaqlimited = deltaq*superbee(nablaq/(deltaq + EPSILON));
	    	nablaqlimited = nablaq*superbee(deltaq/(nablaq + EPSILON));
	    }
	    else
	    {
	    	// Unlimited: the full differences are used, giving the linear kappa scheme.
	    	deltaqlimited = deltaq;
	        nablaqlimited = nablaq;
	    }  
	        //now calculate the q at the node using the difference between the node values
	    if( options.muscl== MUSCL_3RD_VARIABLE){
	        
	        //	weight the limited differences by the widths of the neighbouring cells
	        double dx1 = grid.getCellFullWidth( nominalindex -2+side+direction, true );
	        // Widths of the three cells around the chosen one, used instead of the fixed kappa
	        // weights.
	        double dx2 = grid.getCellFullWidth( nominalindex -1+side+direction, true );
	        double dx3 = grid.getCellFullWidth( nominalindex +side+direction, true );
	        
	        // LEFT face state: a width-weighted step toward the face from the chosen cell.
	        if( direction == LEFT)	{
	            q = q + ( dx2*dx3/(dx1+dx2)* nablaqlimited + 
	                         dx2*(dx1+dx2)/(dx2+dx3) * deltaqlimited )/(dx1+dx2+dx3);
	        }
	        else {
	            // RIGHT face state, extrapolated backward from the cell on the far side of the
	            // face.
	            q = q - ( dx2*(dx3+dx2)/(dx1+dx2)* nablaqlimited + 
	                    			dx1*dx2/(dx2+dx3) * deltaqlimited )/(dx1+dx2+dx3);
	        }
	    }
	    else{
	        // For kappa -1: q + 0.5*nabla. For example, cells 1, 2, 4 with centre 2 give 2.5. For
	        // kappa 0 the weights are 0.25 and 0.25.
	        if( direction == LEFT) {
	            q = q + ( 0.25 - 0.25 * kappa ) * nablaqlimited
						+ ( 0.25 + 0.25 * kappa ) * deltaqlimited;
	        }
	        else {
	            // For kappa -1 this becomes q - 0.5*delta, one-sided from the right.
	            q = q - ( 0.25 + 0.25 * kappa ) * nablaqlimited 
                            - ( 0.25 - 0.25 * kappa ) * deltaqlimited;
	        }
	    }
	    return q;
	}
	
	
	/**
	 * Clips r to [0, 1]: negative r (opposite slopes) gives 0, and r = 3 gives 1.
	 */
	protected double minMod( double r ) {
		if( r <= 0.0 ) return 0.0;
		else if( r < 1.0 ) return r;
		else return 1.0;
	}
	
	/**
	 * For r = 3: max(min(6,1), min(3,2)) = 2. Negative r gives 0.
	 */
	protected double superbee( double r ) {
		return Math.max(0.0,Math.max(Math.min(2.0*r, 1.0),Math.min(r,2.0)));
	}
	
	/**
	 * 2r/(1+r): r = 1 gives 1, r = 3 gives 1.5, and r <= 0 gives 0.
	 */
	protected double vanLeer( double r ) {
		if( r <= 0.0 ) return 0.0;
		else	return 2.0*r/(1+r);
	}
	
	/**
	 * (r + r^2)/(1 + r^2): r = 1 gives 1, r = 3 gives 1.2, and r <= 0 gives 0.
	 */
	protected double vanAlbada( double r ) {
		if( r <=0.0 ) return 0.0;
		else	return (r+r*r)/(1.0+r*r);
	}
	
	//
	//	all the runnables that interact with the gui are here
	//
	// runnable to change the gui dialog
	protected Runnable getDialogUpdate()
	{
		// Each getter returns a Runnable for SwingUtilities, so dialog and graph changes run on
		// the Swing event thread rather than on the solver thread.
		return new Runnable(){
			public void run()
			{
				eulersolverdlg.addIteration();
			}
		};
	}
	
	protected Runnable changeDialogTitle()
	{
		return new Runnable(){
			public void run()
			{
				// The dialog title shows the grid level, and the progress range is reset to this
				// level's iteration count.
				eulersolverdlg.setTitle(new StringBuffer().append("Solver: Grid ").append(Integer.toString(gridsequenceindex)).toString());
				eulersolverdlg.setProgressBounds(0,options.iterations,0);
			}
		};
	}
	
	protected Runnable initializeGraph(final int x1, final int x2)
	{
		// Sets up the residual graph for iterations x1 to x2. run() calls it with invokeAndWait,
		// so the graph is ready before the first point is added.
		return new Runnable(){
			public void run()
			{
				gui.plotiterradio.setSelected(true);
				gui.graphchoice1.setEnabled(true);
				gui.graphchoice2.setEnabled(true);
				gui.graphchoice3.setEnabled(true);
				gui.processPlotScaleType();
				gui.graphchoice1.setSelectedIndex(1);
				gui.graphchoice2.setSelectedIndex(2);
				gui.graphchoice3.setSelectedIndex(3);
				gui.processUpdateGraphButton();
				gui.linegraph.autoScale(x1,x2);
		}
	};
	}
	
	//
	//		this function returns a runnable that updates the graph with the given values.
	//
	protected Runnable getGraphUpdate(final double r1,final double r2, final double r3)	{
		return new Runnable(){
			public void run()
			{ try {
				// Adds one point to each of the three residual curves; a NullPointerException from
				// the graph is swallowed, so the point is simply dropped.
				gui.linegraph.getPlotObject(0).addPoint(0.0,r1);
				gui.linegraph.getPlotObject(1).addPoint(0.0,r2);
				gui.linegraph.getPlotObject(2).addPoint(0.0,r3);
				gui.linegraph.updateNewEndpoint();
			}catch (NullPointerException n){};
		}
	};
	}
	
	protected Runnable getGUIFinish(final EulerSolverDialog g, final boolean error, final String s)	{
		// Hides the dialog and reports success or the error text to the main window.
		return new Runnable(){
			public void run()
			{
				g.hide();
				gui.processFinishSolution(error,s);
			}
		};
	}
	
	
	protected void runSequencedSolver() throws Exception {
		// Coarsens this grid by a factor of 2 and runs a new solver on it synchronously on this
		// thread. That solver may coarsen again until options.gridsequences levels exist. Its
		// result is interpolated back onto this grid as the starting solution.
		Grid1D coarsegrid = grid.spawnSequencedGrid(2,options.interpolation);
		if(coarsegrid == null) {throw new Exception("there has been an error in generating the sequenced grids");}
		Solver1D coarsesolver = new Solver1D(coarsegrid,gui,options,eulersolverdlg,gridsequenceindex+1);
		// Called directly, not in a new thread. The coarse solver's run() catches its own
		// exceptions, so failure is detected through its flag below.
		coarsesolver.run();
		if(coarsesolver.gridsequenceerror == true) {throw new Exception(coarsesolver.gridsequenceerrortext);}
		grid.interpolateSequencedGrid(coarsegrid,2,options.interpolation);
		// The solution changed after interpolation, so the residual is rebuilt before the first
		// step.
		buildResidual();
	}
	
	public void run() {
		// Any exception sets the error fields. Level 1 also reports it to the GUI, and
		// grid.endSolution always runs in finally.
		try {
			double l2resid_continuity = 0.0, l2resid_momentum = 0.0, l2resid_energy = 0.0;
			int readtimeindex, writetimeindex, numsteps=0;
			
			// Steady runs pass zero steps to startSolution; transient runs pass options.frequency.
			if (options.analysistype==STEADY_STATE) {numsteps=0;}
				else {numsteps = options.frequency;}
				
			readtimeindex = grid.startSolution(options.restart,options.iterations,numsteps);
			writetimeindex = grid.getWriteTimeIndex();
			// Initial residual. Its norms are stored and later used as the graph's baseline
			// (grid.residual[0]).
			buildResidual();

			   l2resid_continuity = 0; l2resid_momentum = 0; l2resid_energy = 0;
			   // L2 norm of each component taken separately over all cells.
			   for (int l=0; l<resid_n.length; l++){
				   l2resid_continuity += resid_n[l][Q1] * resid_n[l][Q1];
				   l2resid_momentum   += resid_n[l][Q2] * resid_n[l][Q2];
				   l2resid_energy     += resid_n[l][Q3] * resid_n[l][Q3];
			   }
			   l2resid_continuity= Math.sqrt(l2resid_continuity);
			   l2resid_momentum	= Math.sqrt(l2resid_momentum);
			   l2resid_energy = Math.sqrt(l2resid_energy);
			   grid.residual[grid.getIterationIndex()][Q1] = l2resid_continuity;
			   grid.residual[grid.getIterationIndex()][Q2] = l2resid_momentum;
			   grid.residual[grid.getIterationIndex()][Q3] = l2resid_energy;
			   
			if (gridsequenceindex==1)
			{
				// Only level 1 owns the graph; coarser levels skip it.
				SwingUtilities.invokeAndWait(initializeGraph(grid.getIterationIndex(),grid.getIterationIndex()+options.iterations));
			}
			// Coarser levels run first and replace this grid's starting solution before the main
			// loop begins.
			if (gridsequenceindex<options.gridsequences)
			{
				runSequencedSolver();
			}
			     
			SwingUtilities.invokeAndWait(changeDialogTitle());
			
			//main iteration loop
			while( runflag == RUN ) {
				// The time indices are read again each iteration, because wroteSolutionStep may
				// move them.
				readtimeindex = grid.getTimeIndex();
				writetimeindex = grid.getWriteTimeIndex();

				// With CONSTANT_DT, options.cfl is used directly as dt.
				if (options.cfltype==CONSTANT_DT) {dt = options.cfl;}
				else if(options.cfltype==UNIFORM_CFL) {
					// Uniform dt is the smallest local step over all cells, so no cell exceeds its
					// CFL limit.
					double tempdt = getLocalTimestep(0); dt=tempdt;
						//the uniform dt is the minimum local dt
					for (int i = 1; i<ncells; i++) {
						tempdt = (getLocalTimestep(i));
						if ( tempdt < dt ) {dt = tempdt;}
					}
				}
				else {dt=-1;}
				
				if( options.integrationscheme==EULER_IMPLICIT) {doEulerImplicit();}
				else if ( options.integrationscheme==EULER_EXPLICIT ) {doEulerExplicit();}
				else if( options.integrationscheme==TRAPEZOIDAL) {doTrapezoid();}
				else if( options.integrationscheme==LEAP_FROG) {doLeapFrog();}
				else if( options.integrationscheme==THREE_POINT_BACK) {do3PtBack();}
				else {doRungeKutta(readtimeindex);}
				
				
				// New solution = old solution + delta_q, written to the write slot; the read slot
				// keeps the previous level.
				for ( int l = 0; l< ncells; l++) {
                    grid.solution[writetimeindex][l][Q1] = delta_q[l][Q1] + grid.solution[readtimeindex][l][Q1];
                    grid.solution[writetimeindex][l][Q2] = delta_q[l][Q2] + grid.solution[readtimeindex][l][Q2];
                    grid.solution[writetimeindex][l][Q3] = delta_q[l][Q3] + grid.solution[readtimeindex][l][Q3];
                }
				
				// Copied entry by entry before buildResidual runs, because explicit schemes leave
				// delta_q sharing its array with resid_n.
				if (zeta!=0.0){
				    for (int l = 0; l< delta_q.length; l++) {
					    nabla_q[l][Q1] = delta_q[l][Q1];
					    nabla_q[l][Q2] = delta_q[l][Q2];
					    nabla_q[l][Q3] = delta_q[l][Q3];
				    }
				}
			 	iteration++;
				// The dialog's flag is polled once per iteration, so a stop request takes effect
				// after the current step.
				if( iteration >= options.iterations ) {runflag = STOP;}
				else {runflag = eulersolverdlg.getRunFlag();}
			 
			 		
				// Every options.frequency iterations the step is reported with true, and otherwise
				// with false.
				if( iteration % options.frequency == 0 ) {grid.wroteSolutionStep(true, dt);}
				else {grid.wroteSolutionStep(false, dt);}
                // Rebuilds the residual of the new solution. This is needed both for the norms
                // below and for the next iteration's RHS, because buildRHS destroyed the previous
                // one.
                buildResidual();

				l2resid_continuity = 0; l2resid_momentum = 0; l2resid_energy = 0;
				 
				for (int l=0; l<resid_n.length; l++){
					l2resid_continuity += resid_n[l][Q1] * resid_n[l][Q1];
					l2resid_momentum   += resid_n[l][Q2] * resid_n[l][Q2];
					l2resid_energy     += resid_n[l][Q3] * resid_n[l][Q3];
				}
				l2resid_continuity= Math.sqrt(l2resid_continuity);
				l2resid_momentum	= Math.sqrt(l2resid_momentum);
				l2resid_energy = Math.sqrt(l2resid_energy);
				grid.residual[grid.getIterationIndex()][Q1] = l2resid_continuity;
				grid.residual[grid.getIterationIndex()][Q2] = l2resid_momentum;
				grid.residual[grid.getIterationIndex()][Q3] = l2resid_energy;

				// A NaN in any norm ends the run through the catch block, with a divergence
				// message.
				if( Double.isNaN( l2resid_continuity ) || Double.isNaN( l2resid_momentum ) || Double.isNaN( l2resid_energy ) ) 
					{throw new Exception("Solution Diverged. Check problem definitions.");}
			 
			 
				// this is where we update the values on the residual graph.
				if( gridsequenceindex == 1) {
                    // Plots log10 of each norm relative to its initial value. For example, a drop
                    // from 1e-2 to 1e-5 plots as -3.
                    SwingUtilities.invokeLater(getGraphUpdate(natlog10*Math.log(l2resid_continuity/grid.residual[0][Q1]),
                                            									 natlog10*Math.log(l2resid_momentum/grid.residual[0][Q2]),
                                                                            		natlog10*Math.log(l2resid_energy/grid.residual[0][Q3])));
				} 
				// Advances the dialog's iteration count without waiting for the event thread.
				SwingUtilities.invokeLater(getDialogUpdate());
			    
			} //end of while loop
			// Only level 1 closes the dialog; coarse levels return to runSequencedSolver.
			if( gridsequenceindex == 1) {SwingUtilities.invokeLater(getGUIFinish(eulersolverdlg,false, ""));}
			
		} //end of try
		
		catch(Exception e)
		{
			// Recorded so that a parent solver can detect the failure after run() returns.
			gridsequenceerror= true;
			gridsequenceerrortext= e.getMessage() != null ? e.getMessage() : e.toString();
			if( gridsequenceindex == 1) {SwingUtilities.invokeLater(getGUIFinish(eulersolverdlg,true, gridsequenceerrortext));}
		}
		finally{
			// Runs on success, error or stop alike.
			grid.endSolution();
		}

	}
	
}
