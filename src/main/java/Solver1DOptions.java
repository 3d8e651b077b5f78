/*
 * Carries the solver's run settings and its initial flow state. It serializes them by hand as a
 * leading version long followed by the fields in a fixed order. writeExternal always writes the
 * CURRENT_VERSION layout. readExternal accepts that layout and the 20030412 layout, and fills the
 * fields that layout lacks with defaults. For any other version it reads nothing past the long and
 * leaves the fields untouched. getTimeStep turns cfl into a step size according to cfltype,
 * compared against Solver1D's constants.
 */
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Solver1DOptions implements Externalizable {
		/**
		 * Externalizable also needs the public no-argument constructor, here the implicit default
		 * one, to rebuild the object before readExternal runs.
		 */
		private static final long serialVersionUID=20030412;
		
	/**
	 * Written first by writeExternal. Any change to the field order needs a new value and a
	 * matching branch in readExternal.
	 */
	public static long CURRENT_VERSION = 20030418;
	public static int TIME=0;
	public static int GLOBALCFL = 1;
	 public static int LOCALCFL = 2;
	public static int OPTIMUMCFL = 3;
		
	public static int LEFT_INIT = 0;
	public static int RIGHT_INIT	= 1;
	public static int CONST_INIT = 2;
	public static int POINT_INIT = 3;
	public static int FILE_INIT = 4;	
		
	public static int NO_GRID_SEQUENCE = 0;

	public static int INTERP_LINEAR = 0;
	public static int INTERP_QUADRATIC = 1;
	public static int INTERP_CUBIC = 2;
	public static int INTERP_MUSCL = 3;
	
	/* these are the real data */
	public int 	iterations;
	public boolean restart;
	public int 	frequency;
	public int 	cfltype;
	public double	cfl;
	public int	integrationscheme;
	public int	flux;
	public int 	muscl;
	public int 	analysistype;
	public int	limiter;
	
	/* initialization pack */
	double density;
	double velocity;
	double length;
	double temperature;
	int initializetype;
	
	int gridsequences;
	int interpolation = Solver1DOptions.INTERP_LINEAR;	//default
	
	/**
	 * Each branch returns cfl unchanged, so the result does not depend on cfltype.
	 */
	public double getTimeStep() {
		if(this.cfltype==Solver1D.CONSTANT_DT) {
			return this.cfl;
		} else if(this.cfltype==Solver1D.UNIFORM_CFL) {
			return this.cfl;
		} else {
			return this.cfl;
		}
	}
	
	public double getTimeStep(double dx) {
		if(this.cfltype==Solver1D.CONSTANT_DT) {
			return this.cfl;
		} else if(this.cfltype==Solver1D.UNIFORM_CFL) {
			return this.cfl;
		} else if(this.cfltype==Solver1D.LOCAL_CFL){
			// The only case scaled by cell size: cfl=0.5 with dx=0.02 gives 0.01.
			return (this.cfl*dx);
		} else {
			return this.cfl;
		}
	}

		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			// The version decides the field layout that follows; an unrecognised version skips
			// both branches.
			long version = in.readLong();
			
			if(version == Solver1DOptions.CURRENT_VERSION) {
				iterations = in.readInt();
				restart = in.readBoolean();
				frequency = in.readInt();
				cfltype = in.readInt();
				cfl = in.readDouble();
				integrationscheme = in.readInt();
				flux = in.readInt();
				muscl = in.readInt();
				analysistype = in.readInt();
				limiter = in.readInt();
				
				density = in.readDouble();
				velocity = in.readDouble();
				length = in.readDouble();
				temperature = in.readDouble();
				initializetype = in.readInt();
				
				gridsequences = in.readInt();
				interpolation = in.readInt();
			} else if(version == 20030412) {
				/* older format: no cfltype, grid sequencing or interpolation stored */
				iterations = in.readInt();
				restart = in.readBoolean();
				frequency = in.readInt();
				cfl = in.readDouble();
				integrationscheme = in.readInt();
				flux = in.readInt();
				muscl = in.readInt();
				analysistype = in.readInt();
				limiter = in.readInt();
				
				density = in.readDouble();
				velocity = in.readDouble();
				length = in.readDouble();
				temperature = in.readDouble();
				initializetype = in.readInt();
				
				gridsequences = Solver1DOptions.NO_GRID_SEQUENCE;
				interpolation = Solver1DOptions.INTERP_LINEAR;
			}
		}
		
		/**
		 * The order must match the CURRENT_VERSION branch of readExternal exactly, or the fields
		 * are read back shifted.
		 */
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeLong(Solver1DOptions.CURRENT_VERSION);
			
			out.writeInt(iterations);
			out.writeBoolean(restart);
			out.writeInt(frequency);
			out.writeInt(cfltype);
			out.writeDouble(cfl);
			out.writeInt(integrationscheme);
			out.writeInt(flux);
			out.writeInt(muscl);
			out.writeInt(analysistype);
			out.writeInt(limiter);
			
			out.writeDouble(density);
			out.writeDouble(velocity);
			out.writeDouble(length);
			out.writeDouble(temperature);
			out.writeInt(initializetype);
			
			out.writeInt(gridsequences);
			out.writeInt(interpolation);
		}
}
