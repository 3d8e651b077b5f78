import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**This class is the very top in the flow solver foodchain. It is a group of
*parameters which completely set all flow properties around a geometry. It includes
*all time information, properties, speeds, etc.
*/
public class BoundaryCondition implements Externalizable{
	private static final long serialVersionUID = 20030412L;

	///The version number of this class.
	public static long CURRENT_VERSION = 20030412L;

	///Flag indicating a periodic in time property. (Stored in Boolean variable)
	public static boolean PERIODIC = true;
	///Flag indicating a constant in time property. (Stored in Boolean variable)
	public static boolean CONSTANT = true;
	///Flag indicating a linear dependecy on time. (Stored in Boolean variable)
	public static boolean TIMEDEPENDENT = false;
	///Flag indicating that a value is specified (stored in Boolean variable)
	public static boolean SPECIFIED = true;
	///Flag indicating that a value is not specified but assumed to extrapolated (stored in Boolean variable)
	public static boolean EXTRAPOLATED = false;

	///Boundary type flag for extrapolated conditions.
	public static int EXTRAPOLATION = 0;
	///Boundary type flag for back pressure.
	public static int BACKPRESSURE = 1;
	///Boundary type flag for inflow conditions.
	public static int INFLOW = 2;
	///Boundary type flag for wall conditions.
	public static int WALL = 3;
	///Flag is used to indicate none is being used (or as error value)
	public static int NOCONDITION = -1;

	///Flag used to indicate density as a property.
	public static int RHO = 0;
	///Flag used to indicate pressure as a property.
	public static int PRESSURE = 1;
	///Flag used to indicate temperature as a property.
	public static int TEMPERATURE = 2;
	///Flag used to indicate stagnation pressure as a property.
	public static int STAG_PRESSURE = 3;
	///Flag used to indicate stagnation temperature as a property
	public static int STAG_TEMPERATURE = 4;
	///Flag used to indicate mach number as a property.
	public static int MACH = 5;
	///Flag used to indicate velocity as a property.
	public static int VELOCITY = 6;
	///Flag used to generate constants for specific values.
	public static int OFFSET = 5;

	///Flag indicating choice for a P & T inflow condition (Stored in selection variable)
	public static int P_T = 0;
	///Flag indicating choice for a rho & P inflow condition (Stored in selection variable)
	public static int RHO_P = 1;
	///Flag indicating choice for a rho & T inflow condition (Stored in selection variable)
	public static int RHO_T = 2;
	///Flag indicating choice for a rho & P0 inflow condition (Stored in selection variable)
	public static int RHO_P0 = 3;
	///Flag indicating choice for a rho & T0 inflow condition (Stored in selection variable)
	public static int RHO_T0 = 4;

	/// Contains the steady value for density.
	double s_rho;
	/// Contains the steady value for velocity.
	double s_velocity;
	/// Contains the steady value for mach number.
	double s_mach;
	/// Contains the steady value for pressure.
	double s_pressure;
	/// Contains the steady value for temperature
	double s_temperature;
	/// Contains the steady value for stagnation pressure
	double s_stag_pressure;
	///Contains the steady value for stagnation temperature
	double s_stag_temperature;

	///Contains the unsteady values for density.
	double[] t_rho;
	///Contains the unsteady values for velocity.
	double[] t_velocity;
	///Contains the unsteady values for mach number.
	double[] t_mach;
	///Contains the unsteady values for pressure.
	double[] t_pressure;
	///Contains the unsteady values for temperature.
	double[] t_temperature;
	///Contains the unsteady value for stagnation pressure.
	double[] t_stag_pressure;
	///Contains the unsteady values for stagnation temperature
	double[] t_stag_temperature;

	///Contains the pairing of steady or unsteady conditions.
	int propselection;
	///Contains the label for the type of the first property used.
	int proptype1;
	///Contains the label for the type of the second property used.
	int proptype2;
	///Contains the label for the type of the speed used (vel or mach)
	int speedtype;
	///Contains the values of time which are used to calculate the t_ arrays above.
	double[] timevalues;

	///Root types of boundary conditions.
	int boundarytype;
	///Flag indicating if this is steady or unsteady flow.
	boolean fixed;
	///Flag indicating if all the steady or unsteady values this thing needs are synched.
	boolean sync = true;

	/**
	*Empty default constructor
	*/
	public BoundaryCondition(){}

	/**
	*initializes things which need initialization.
	*
	*@param steadytransient Boolean tag indicating if this is steady or unsteady.
	*@param type Type of boundary condition which must be used.
	*/
	public BoundaryCondition(boolean steadytransient, int type) {
		this.fixed = steadytransient;
		this.boundarytype = type;

		// Only steady conditions get default steady values. A time-dependent one starts unsynched
		// until its tables are set.
		if(fixed == BoundaryCondition.CONSTANT) {
			this.initializeSteadyArrays();
			this.sync = true;
		}else this.sync = false;

		if(this.boundarytype == BoundaryCondition.BACKPRESSURE) {
			this.proptype1 = BoundaryCondition.PRESSURE;
			this.proptype2 = BoundaryCondition.NOCONDITION;
			this.speedtype = BoundaryCondition.NOCONDITION;
		}
		else if(this.boundarytype == BoundaryCondition.INFLOW) {
			this.proptype1 = BoundaryCondition.RHO;
			this.proptype2 = BoundaryCondition.PRESSURE;
			this.speedtype = BoundaryCondition.MACH;
		}
		else {
			this.proptype1 = BoundaryCondition.NOCONDITION;
			this.proptype2 = BoundaryCondition.NOCONDITION;
			this.speedtype = BoundaryCondition.NOCONDITION;
		}
		// Every new condition starts with the RHO_P selection, whatever its type.
		this.propselection = BoundaryCondition.RHO_P;
	}

	/**
	*Provides the value of a q vector at the boundary. This
	*function should only be called from steady boundary conditions
	*(or those just about to synch). Otherwise, use getQVector(double t, double q1,
	*double q2, double q3, double g, double R)
	*
	*@param q1 The rho value working into the boundary condition.
	*@param q2 The rhoU value working into the boundary condition.
	*@param q3 The rhoV value working into the boundary condition.
	*@param gamma The gamma value being used.
	*@param R The gas constant use.
	*/
	public double[] getQVector(double q1, double q2, double q3, double gamma, double R) {
		double[] qout = new double[3];
		if (boundarytype == BoundaryCondition.EXTRAPOLATION) {
			qout[0] = q1;
			qout[1] = q2;
			qout[2] = q3;
		}
		else if(boundarytype == BoundaryCondition.BACKPRESSURE) {
			qout[0] = q1;
			qout[1] = q2;
			// Rebuilds total energy from the boundary pressure plus the kinetic term of the
			// incoming momentum. A zero q1 divides by zero.
			qout[2] = (getPressure(gamma,R) / (gamma - 1.0)) + ((0.5 * q2 * q2) / q1);
		}
		else if(boundarytype == BoundaryCondition.INFLOW) {
			qout[0] = getRho(R);
			qout[1] = qout[0] * getVelocity(gamma,R);
			qout[2] = qout[0] * getStagEnergy(gamma,R);
		}
		else if(boundarytype == BoundaryCondition.WALL) {
			qout[0] = q1;
			// The wall reflects the momentum by negating it and copies the other components.
			qout[1] = -q2;
			qout[2] = q3;
		}
		return qout;
	}

	/**
	*Provides the value of a q vector at the boundary
	*
	*@param time The time at which the q vector is evaluated.
	*@param q1 The rho value working into the boundary condition.
	*@param q2 The rhoU value working into the boundary condition.
	*@param q3 The rhoV value working into the boundary condition.
	*@param gamma The gamma value being used.
	*@param R The gas constant use.
	*/
	public double[] getQVector(double time, double q1, double q2, double q3, double gamma, double R) {
		// Steady conditions ignore the time and delegate to the time-free overload.
		if(fixed == BoundaryCondition.CONSTANT) return this.getQVector(q1,q2,q3,gamma,R);
		else {
			double[] qout = new double[]{0.0,0.0,0.0};
			if (boundarytype == BoundaryCondition.EXTRAPOLATION) {
				qout[0] = q1;
				qout[1] = q2;
				qout[2] = q3;
			}
			else if(boundarytype == BoundaryCondition.BACKPRESSURE) {
				qout[0] = q1;
				qout[1] = q2;
				qout[2] = (getPressure(time, gamma,R) / (gamma - 1.0)) + ((0.5 * q2 * q2) / q1);
			}
			else if(boundarytype == BoundaryCondition.INFLOW) {
				qout[0] = getRho(time,R);
				qout[1] = qout[0] * getVelocity(time,gamma,R);
				qout[2] = qout[0] * getStagEnergy(time,gamma,R);
			}
			else if(boundarytype == BoundaryCondition.WALL) {
				qout[0] = q1;
				qout[1] = -q2;
				qout[2] = q3;
			}
			return qout;
		}
	}

	/**
	*Returns the current type of boundary condition.
	*
	*@return Type of boundary condition.
	*/
	public int getBoundaryType() {return this.boundarytype;			}

	/**
	*Tells you if the condition is steady or unsteady
	*
	*@return TIMEDEPENDENT or CONSTANT.
	*/
	public boolean getTimeDependency() {return this.fixed;				}

	/**
	*Returns the combination of pressure,temperature,and density used as inputs.
	*
	*@return Pressure,temperature,and density combination.
	*/
	public int getPropSelection() {return this.propselection;			}

	/**
	*Returns the first property type used
	*
	*@return The first property type used.
	*/
	public int getPropType1() {return this.proptype1;			}

	/**
	*Returns the second property type used
	*
	*@return The second property type used.
	*/
	public int getPropType2() {return this.proptype2;			}

	/**
	*Returns the speed property type used.
	*
	*@return The speed property type used. (Mach or velocity)
	*/
	public int getSpeedType() {return this.speedtype;			}


	/**
	*Used to retrieve the steady values, if this is a steady boundary condition.
	*The returned value is zero if something goes wrong.
	*
	*@param type Type of steady value which is being requested.
	*@return Steady value with the corresponding type of the requests.
	*/
	public double getSteadyValue(int type) {
		if(fixed == BoundaryCondition.CONSTANT) {
			if(type == BoundaryCondition.RHO) return this.s_rho;
			else if(type == BoundaryCondition.PRESSURE) return this.s_pressure;
			else if(type == BoundaryCondition.TEMPERATURE) return this.s_temperature;
			else if(type == BoundaryCondition.STAG_PRESSURE) return s_stag_pressure;
			else if(type == BoundaryCondition.STAG_TEMPERATURE) return s_stag_temperature;
			else if(type == BoundaryCondition.MACH) return this.s_mach;
			else if(type == BoundaryCondition.VELOCITY) return this.s_velocity;
			else return 0.0;
		}
		else return 0.0;
	}


	/**
	*Returns an output string which corresponds to the set of pressures used for back pressures
	*or the pressure, temperature, and velocity sets used for inflows. It returns an empty
	*string if none are defined.
	*
	*@return The time dependent values used for back pressures or inflow conditions.
	*/
	public String toString() {
		// Text is produced only for time-dependent conditions whose needed tables all exist.
		// Steady ones return an empty string.
		if(fixed == BoundaryCondition.TIMEDEPENDENT && this.isSynched()) {
			String s = new String();
			if(boundarytype == BoundaryCondition.BACKPRESSURE) {
				for (int i=0; i<this.timevalues.length; i++) {
					s = s + Double.toString(this.timevalues[i]) + "\t" + Double.toString(this.t_pressure[i]) + "\n";
				}
				return s;
			}
			else if(boundarytype == BoundaryCondition.INFLOW) {
				double[] p1, p2, v;

				//retrieve the arrays in this object that correspond to whatever
				//was chosen for the property type.
				if(proptype1 == BoundaryCondition.RHO) p1 = this.t_rho;
				else if(proptype1 == BoundaryCondition.PRESSURE) p1 = this.t_pressure;
				else if(proptype1 == BoundaryCondition.TEMPERATURE) p1 = this.t_temperature;
				else if(proptype1 == BoundaryCondition.STAG_TEMPERATURE) p1 = this.t_stag_temperature;
				else p1 = this.t_stag_pressure;


				if(proptype2 == BoundaryCondition.RHO) p2 = this.t_rho;
				else if(proptype2 == BoundaryCondition.PRESSURE) p2 = this.t_pressure;
				else if(proptype2 == BoundaryCondition.TEMPERATURE) p2 = this.t_temperature;
				else if(proptype2 == BoundaryCondition.STAG_TEMPERATURE) p2 = this.t_stag_temperature;
				else p2 = this.t_stag_pressure;

				//Retrieve the speed array.
				if(speedtype == BoundaryCondition.MACH) v = this.t_mach;
				else v = this.t_velocity;

				for (int i=0; i<this.timevalues.length; i++) {
					// Each line holds the time, the first property, the second property and the
					// speed, separated by tabs. All arrays must be at least as long as the time
					// table.
					s = s + Double.toString(this.timevalues[i]) + "\t" + Double.toString(p1[i]) + "\t" + Double.toString(p2[i]) + "\t" + Double.toString(v[i]) + "\n";
				}
				return s;
			}
			else s = "";
			return s;
		}
		else return "";
	}

	/**
	*Determines if all the variables needed by the chosen properties are present.
	*@return Boolean on whether everything is present.
	*/
	public boolean isSynched() {
		// Steady conditions always count as synched, since their scalar values always hold
		// something.
		if(this.fixed == BoundaryCondition.CONSTANT) return true;
		else {
			if(proptype1 == BoundaryCondition.RHO && this.t_rho == null) return false;
			if(proptype1 == BoundaryCondition.PRESSURE && this.t_pressure == null) return false;
			if(proptype1 == BoundaryCondition.TEMPERATURE && this.t_temperature == null) return false;
			if(proptype1 == BoundaryCondition.STAG_TEMPERATURE && this.t_stag_temperature == null) return false;
			if(proptype1 == BoundaryCondition.STAG_PRESSURE && this.t_stag_pressure == null) return false;
			if(proptype2 == BoundaryCondition.RHO && this.t_rho == null) return false;
			if(proptype2 == BoundaryCondition.PRESSURE && this.t_pressure == null) return false;
			if(proptype2 == BoundaryCondition.TEMPERATURE && this.t_temperature == null) return false;
			if(proptype2 == BoundaryCondition.STAG_TEMPERATURE && this.t_stag_temperature == null) return false;
			if(proptype2 == BoundaryCondition.STAG_PRESSURE && this.t_stag_pressure == null) return false;
			if(this.speedtype == BoundaryCondition.MACH && this.t_mach == null) return false;
			if(this.speedtype == BoundaryCondition.VELOCITY && this.t_velocity == null) return false;
		}
		return true;
	}

	/**
	*a toggle to change the assigned condition.
	*If it is identical to the last condition, nothing changes.
	*
	*@param x changes the type of boundary condition to x.
	*/
	public void setBoundaryType(int x) {
		if(boundarytype == x) return; //nothing needs to be done.
		else if(x >= BoundaryCondition.EXTRAPOLATION && x <= BoundaryCondition.WALL) {
			boundarytype = x;
			if( this.boundarytype == BoundaryCondition.WALL || this.boundarytype == BoundaryCondition.EXTRAPOLATION) {
				this.proptype1 = BoundaryCondition.NOCONDITION;
				this.proptype2 = BoundaryCondition.NOCONDITION;
				this.speedtype = BoundaryCondition.NOCONDITION;
			} else if(this.boundarytype == BoundaryCondition.BACKPRESSURE) {
				this.proptype1 = BoundaryCondition.PRESSURE;
				this.proptype2 = BoundaryCondition.NOCONDITION;
				this.speedtype = BoundaryCondition.NOCONDITION;
			} else if(this.boundarytype == BoundaryCondition.INFLOW) {
				if(this.propselection == BoundaryCondition.P_T) {
					this.proptype1 = BoundaryCondition.PRESSURE;
					this.proptype2 = BoundaryCondition.TEMPERATURE;
				} else if(this.propselection == BoundaryCondition.RHO_T) {
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.TEMPERATURE;
				} else if(this.propselection == BoundaryCondition.RHO_P0) {
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.STAG_PRESSURE;
				} else if(this.propselection == BoundaryCondition.RHO_T0) {
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.STAG_TEMPERATURE;
				} else { //it's RHO_P
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.PRESSURE;
				}
				this.speedtype = BoundaryCondition.MACH;
				if(this.fixed == BoundaryCondition.TIMEDEPENDENT) {
					// A time-dependent inflow keeps velocity as the speed type only when a
					// velocity table exists and no Mach table does. Otherwise it defaults to Mach.
					if(this.t_mach == null && this.t_velocity != null) this.speedtype = BoundaryCondition.VELOCITY;
					else this.speedtype = BoundaryCondition.MACH;
				}
			}
		}
	}

	/**
	*Sets whether the condition is steady or time dependent.
	*/
	public void setBoundaryType(boolean b) {this.fixed = b;		}

	/**
	*Sets the steady properties of the boundary. Extrapolation and wall boundaries
	*are left unchanged. The first double is only used for backpressure or inflow. The second double is
	*used for inflow or meaningless, otherwise.
	*
	*@return Success or failure
	*/
	public boolean setSteadyVariable(double p1, double p2, int ptype, double v, int vtype) {
		if(this.boundarytype == BoundaryCondition.EXTRAPOLATION || this.boundarytype == BoundaryCondition.WALL) return true;
		else if(this.boundarytype == BoundaryCondition.BACKPRESSURE) {
			// The negated comparison also rejects NaN, since every comparison with NaN is false.
			if(!(p1 >= 0)) return false;
			this.proptype1 = BoundaryCondition.PRESSURE;
			this.proptype2 = BoundaryCondition.NOCONDITION;
			this.speedtype = BoundaryCondition.NOCONDITION;
			this.s_pressure = p1;
		} else if(this.boundarytype == BoundaryCondition.INFLOW) {
			// Both properties must be non-negative and not NaN, and the speed type must be
			// VELOCITY or MACH. Otherwise nothing is changed.
			if( !((p1 >= 0) && (p2 >= 0)) || !(vtype == BoundaryCondition.VELOCITY || vtype == BoundaryCondition.MACH) ) return false;
			if(ptype == BoundaryCondition.P_T) {
				this.s_pressure = p1;
				this.s_temperature = p2;
				this.proptype1 = BoundaryCondition.PRESSURE;
				this.proptype2 = BoundaryCondition.TEMPERATURE;
			} else if(ptype == BoundaryCondition.RHO_P) {
				this.s_rho = p1;
				this.s_pressure = p2;
				this.proptype1 = BoundaryCondition.RHO;
				this.proptype2 = BoundaryCondition.PRESSURE;
			} else if(ptype == BoundaryCondition.RHO_T) {
				this.s_rho = p1;
				this.s_temperature = p2;
				this.proptype1 = BoundaryCondition.RHO;
				this.proptype2 = BoundaryCondition.TEMPERATURE;
			} else if(ptype == BoundaryCondition.RHO_P0) {
				this.s_rho = p1;
				this.s_stag_pressure = p2;
				this.proptype1 = BoundaryCondition.RHO;
				this.proptype2 = BoundaryCondition.STAG_PRESSURE;
			} else if(ptype == BoundaryCondition.RHO_T0) {
				this.s_rho = p1;
				this.s_stag_temperature = p2;
				this.proptype1 = BoundaryCondition.RHO;
				this.proptype2 = BoundaryCondition.STAG_TEMPERATURE;
			} else return false; //blown selection.
			// Any speed type other than VELOCITY is stored as Mach; the check above guarantees it
			// is MACH.
			if(vtype == BoundaryCondition.VELOCITY) this.s_velocity = v;
			else this.s_mach = v;
			this.speedtype = vtype;
			this.propselection = ptype;
		} else return false;
		return true;
	}

	/**
	*Sets all of the time variables needed for some representation of the boundary conditions.
	*The arrays are stored by reference, not cloned.
	*
	*@return Success or failure, if something dumb is happening.
	*/
	public boolean setTimeVariable(double[] t, int ptype, int vtype, double[] p1, double[] p2, double[] v) {
		if(this.fixed == BoundaryCondition.TIMEDEPENDENT) {
			// Negative entries reject the whole call before any field changes. Null arrays skip
			// the check and are stored as null.
			if(t != null) {for(int i=0; i<t.length; i++) if(t[i] < 0) return false;} //reject negative values.
			if(p1 != null) {for(int i=0; i<p1.length; i++) if(p1[i] < 0) return false;}
			if(p2 != null) {for(int  i=0; i<p2.length; i++) if(p2[i] < 0) return false;}
			if(this.boundarytype == BoundaryCondition.EXTRAPOLATION || this.boundarytype == BoundaryCondition.WALL) {
				//nothing to set for these boundaries.
			} else if(this.boundarytype == BoundaryCondition.BACKPRESSURE) {
				this.proptype1 = BoundaryCondition.PRESSURE;
				this.proptype2 = BoundaryCondition.NOCONDITION;
				this.speedtype = BoundaryCondition.NOCONDITION;
				// Stored by reference, so later edits to the caller's arrays change this
				// condition. The pressure table must be as long as the time table.
				this.t_pressure = p1;
				this.timevalues = t;
			} else if(this.boundarytype == BoundaryCondition.INFLOW &&
			(vtype == BoundaryCondition.VELOCITY || vtype == BoundaryCondition.MACH)) {
				if(ptype == BoundaryCondition.P_T) {
					this.t_pressure = p1;
					this.t_temperature = p2;
					this.proptype1 = BoundaryCondition.PRESSURE;
					this.proptype2 = BoundaryCondition.TEMPERATURE;
				} else if(ptype == BoundaryCondition.RHO_P) {
					this.t_rho = p1;
					this.t_pressure = p2;
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.PRESSURE;
				} else if(ptype == BoundaryCondition.RHO_T) {
					this.t_rho = p1;
					this.t_temperature = p2;
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.TEMPERATURE;
				} else if(ptype == BoundaryCondition.RHO_P0) {
					this.t_rho = p1;
					this.t_stag_pressure = p2;
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.STAG_PRESSURE;
				} else if(ptype == BoundaryCondition.RHO_T0) {
					this.t_rho = p1;
					this.t_stag_temperature = p2;
					this.proptype1 = BoundaryCondition.RHO;
					this.proptype2 = BoundaryCondition.STAG_TEMPERATURE;
				} else return false; //blown selection.
				if(vtype == BoundaryCondition.VELOCITY) this.t_velocity = v;
				else this.t_mach = v;
				this.speedtype = vtype;
				this.propselection = ptype;
				this.timevalues = t;
			} else return false; //blown selection.

			// After a successful update the current table is appended as text to a fixed path.
			// Write failures are silently ignored.
			FileOutputStream file;
			try {
				file = new FileOutputStream(new File("C:\\Documents and Settings\\someuser\\Desktop\\time_bc_monitor.txt"), true);
				file.write(this.toString().getBytes());
				file.flush();
				file.close();
			}
			catch(FileNotFoundException ff) {}
			catch(IOException e) {}
		}
		else return false;
		return true;
	}

	/**
	*Sets all the steady values to default values.
	*/
	protected void initializeSteadyArrays() {
		// These are the default steady values used when a steady condition is constructed.
		this.s_rho = 1.0;
		this.s_velocity = 1.0;
		this.s_mach = 1.25;
		this.s_pressure = 105500.0;
		this.s_temperature = 300.0;
		this.s_stag_pressure = 275000.0;
		this.s_stag_temperature = 340.0;
	}


	/**
	*Returns the density for inflow conditions
	*@return Density at inflow condition
	*/
	protected double getRho(double R) {
		if(fixed == BoundaryCondition.CONSTANT) {
			// For P_T the density comes from the ideal gas law, p/(R*T). Example: 105500/(287*300)
			// is about 1.225.
			if(propselection == BoundaryCondition.P_T) return (s_pressure / (R * s_temperature));
			else return s_rho;
		}
		// Time-dependent conditions return zero from this overload.
		return 0.0;
	}


	/**
	*Returns the density for inflow conditions
	*@return Density at inflow condition
	*/
	protected double getRho(double time, double R) {
		if(fixed == BoundaryCondition.TIMEDEPENDENT) {
			double currenttime, percentage;
			double int_temp, int_pressure;
			int index;

			currenttime = getCurrentTime(time);
			index = getTimeIndex(currenttime);
			percentage = getTimePercentage(currenttime, index);

			if(propselection == BoundaryCondition.P_T) {
				int_temp = t_temperature[index] + percentage * (t_temperature[index+1] - t_temperature[index]);
				int_pressure = t_pressure[index] + percentage * (t_pressure[index+1] - t_pressure[index]);
				return (int_pressure / (R * int_temp));
			} else return t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);

		} else return getRho(R);
	}

	/**
	*returns the stagnation energy for a given boundary
	*@param gamma The gamma this is being run under
	*@param R The gas constant of the material this is being run under.
	*@return the stagnation energy per mass in J/kg, i.e. J kg^-1
	*/
	protected double getStagEnergy(double gamma, double R) {
		double energy = 0.0;
		double velocity, mach;
		velocity = getVelocity(gamma,R);
		mach = getMach(gamma,R);

		if(fixed == BoundaryCondition.CONSTANT) {
			if(propselection == BoundaryCondition.RHO_T || propselection == BoundaryCondition.P_T) { //temperatures
				energy = ((R * s_temperature) / (gamma - 1.0)) + ((0.5 * velocity * velocity));
			} else if(propselection == BoundaryCondition.RHO_T0) {//stag temperature
				energy = ((R * s_stag_temperature / (1.0 + (0.5 * (gamma - 1.0) * (mach * mach)))) / (gamma - 1.0)) + ((0.5 * velocity * velocity));
			} else if(propselection == BoundaryCondition.RHO_P) { //static pressure
				energy = (s_pressure / (s_rho * (gamma - 1.0)) + ((0.5 * velocity * velocity)));
			} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
				// The static pressure is recovered from the total pressure through the isentropic
				// ratio at the current Mach number. Kinetic energy is then added to get the energy
				// per mass.
				energy = (s_stag_pressure / ((Math.pow((1.0 + 0.5 * (gamma - 1.0) * (mach * mach)),(gamma / (gamma - 1.0))) * s_rho * (gamma - 1.0))) + ((0.5 * velocity * velocity)));
			}
		}
		return energy;
	}

	/**
	*returns the stagnation energy for a given boundary
	*@param gamma The gamma this is being run under
	*@param R The gas constant of the material this is being run under.
	*@param time The time at which this will be calculated.
	*@return the stagnation energy per mass in J/kg, i.e. J kg^-1
	*/
	protected double getStagEnergy(double time, double gamma, double R) {
		double energy = 0.0;
		if(fixed == BoundaryCondition.TIMEDEPENDENT) {
			double velocity, mach;
			velocity = getVelocity(time,gamma,R);
			mach = getMach(time,gamma,R);

			double currenttime, percentage;
			double int_temp, int_stag_temp, int_pressure, int_stag_pressure, int_rho;
			int index;

			currenttime = getCurrentTime(time);
			index = getTimeIndex(currenttime);
			percentage = getTimePercentage(currenttime, index);

			if(propselection == BoundaryCondition.RHO_T || propselection == BoundaryCondition.P_T) { //temperatures
				int_temp = t_temperature[index] + percentage * (t_temperature[index+1] - t_temperature[index]);
				energy = ((R * int_temp) / (gamma - 1.0)) + ((0.5 * velocity * velocity));
			} else if(propselection == BoundaryCondition.RHO_T0) { //stag temperature
				int_stag_temp = t_stag_temperature[index] + percentage * (t_stag_temperature[index+1] - t_stag_temperature[index]);
				energy = ((R * int_stag_temp / (1.0 + (0.5 * (gamma - 1.0) * (mach * mach)))) / (gamma - 1.0)) + ((0.5 * velocity * velocity));
			} else if(propselection == BoundaryCondition.RHO_P) { //static pressure
				int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
				int_pressure = t_pressure[index] + percentage * (t_pressure[index+1] - t_pressure[index]);
				energy = (int_pressure / (int_rho * (gamma - 1.0)) + ((0.5 * velocity * velocity)));
			} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
				int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
				int_stag_pressure = t_stag_pressure[index] + percentage * (t_stag_pressure[index+1] - t_stag_pressure[index]);
				energy = (int_stag_pressure / ((Math.pow((1.0 + (0.5 * (gamma - 1.0) * (mach * mach))),(gamma / (gamma - 1.0))) * int_rho
							  					* (gamma - 1.0))) + ((0.5 * velocity * velocity)));
			}
			return energy;
		} else return this.getStagEnergy(gamma,R);
	}

	/**
	*Retrieves the velocity used at the boundary condition
	*/
	protected double getVelocity(double gamma, double R) {
		double velocity = 0.0;
		if(fixed == BoundaryCondition.CONSTANT) {
			if(speedtype == BoundaryCondition.VELOCITY) velocity = s_velocity;
			else if(propselection == BoundaryCondition.RHO_T || propselection == BoundaryCondition.P_T) { //temperatures
				velocity = (s_mach * Math.sqrt(gamma * R * s_temperature));
			} else if(propselection == BoundaryCondition.RHO_T0) {//stag temperature
				velocity = (s_mach * Math.sqrt((gamma * R * s_stag_temperature) / (1.0 + (0.5 * (gamma - 1.0) * (s_mach * s_mach)))));
			} else if(propselection == BoundaryCondition.RHO_P) { //static pressure
				velocity = (s_mach * Math.sqrt(gamma * s_pressure / s_rho));
			} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
				velocity = (s_mach * Math.sqrt(gamma * s_stag_pressure / (s_rho * (Math.pow(1.0 + (0.5 * (gamma - 1.0) * (s_mach * s_mach)),(gamma / (gamma - 1.0)))))));
			}
		}
		return velocity;
	}

	/**
	*Retrieves the velocity used at the boundary condition
	*/
	protected double getVelocity(double time, double gamma, double R) {
		double velocity = 0.0;
		if(fixed == BoundaryCondition.TIMEDEPENDENT) {
			double currenttime, percentage;
			double int_rho, int_temp, int_mach, int_stag_temp;
			double int_pressure, int_stag_pressure;
			int index;

			currenttime = getCurrentTime(time);
			index = getTimeIndex(currenttime);
			percentage = getTimePercentage(currenttime, index);

			if(speedtype == BoundaryCondition.VELOCITY) {
				velocity = t_velocity[index] + percentage * (t_velocity[index+1] - t_velocity[index]);
			} else {
				//Do some interpolation here as well.
				int_mach = t_mach[index] + percentage * (t_mach[index+1] - t_mach[index]);

				if(propselection == BoundaryCondition.RHO_T || propselection == BoundaryCondition.P_T) { //temperatures
					int_temp = t_temperature[index] + percentage * (t_temperature[index+1] - t_temperature[index]);
					velocity = (int_mach * Math.sqrt(gamma * R * int_temp));
				} else if(propselection == BoundaryCondition.RHO_T0) { //stag temperature
					int_stag_temp = t_stag_temperature[index] + percentage * (t_stag_temperature[index+1] - t_stag_temperature[index]);
					velocity = (int_mach * Math.sqrt((gamma * R * int_stag_temp) / (1.0 + (0.5 * (gamma - 1.0) * (int_mach * int_mach)))));
				} else if(propselection == BoundaryCondition.RHO_P) { //static pressure
					int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
					int_pressure = t_pressure[index] + percentage * (t_pressure[index+1] - t_pressure[index]);
					velocity = (int_mach * Math.sqrt(gamma * int_pressure / int_rho));
				} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
					int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
					int_stag_pressure = t_stag_pressure[index] + percentage * (t_stag_pressure[index+1] - t_stag_pressure[index]);
					velocity = (int_mach * Math.sqrt(gamma * int_stag_pressure / (int_rho * (Math.pow(1.0 + (0.5 * (gamma - 1.0) * (int_mach * int_mach)),(gamma / (gamma - 1.0)))))));
				}
			}
		} else return this.getVelocity(gamma,R);

		return velocity;
	}


	/**
	*Retrieves the pressure used at the boundary condition
	*/
	protected double getPressure(double gamma, double R) {
		double pressure = 0.0;
		double mach = getMach(gamma,R);
		if(fixed == BoundaryCondition.CONSTANT) {
			if(boundarytype == BoundaryCondition.BACKPRESSURE) pressure = s_pressure;
			else if(propselection == BoundaryCondition.RHO_P || propselection == BoundaryCondition.P_T) { //pressures
				pressure = s_pressure;
			} else if(propselection == BoundaryCondition.RHO_T0) {//stag temperature
				pressure = s_rho * R * s_stag_temperature / (1.0 + (0.5 * (gamma - 1.0) * (mach * mach)));
			} else if(propselection == BoundaryCondition.RHO_T) { //static temperature
				pressure = s_rho * R * s_temperature;
			} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
				pressure = s_stag_pressure / (Math.pow(1.0 + 0.5 * (gamma - 1.0) * mach * mach, (gamma / (gamma - 1.0))));
			}
		}
		return pressure;
	}


	/**
	*Retrieves the pressure used at the boundary condition
	*/
	protected double getPressure(double time, double gamma, double R) {
		double pressure = 0.0;
		if(fixed == BoundaryCondition.TIMEDEPENDENT) {
			double currenttime, percentage;
			double int_rho, int_temperature, int_mach;
			double int_stag_pressure, int_stag_temperature;
			int index;

			currenttime = getCurrentTime(time);
			index = getTimeIndex(currenttime);
			percentage = getTimePercentage(currenttime, index);

			if(boundarytype == BoundaryCondition.BACKPRESSURE) {
				pressure = t_pressure[index] + percentage * (t_pressure[index+1] - t_pressure[index]);
			} else {
				// The Mach number is evaluated at the same time as the pressure, so a
				// velocity-specified inflow is converted consistently.
				int_mach = getMach(time,gamma,R);
				if(propselection == BoundaryCondition.RHO_P || propselection == BoundaryCondition.P_T) { //pressures
					pressure = t_pressure[index] + percentage * (t_pressure[index+1] - t_pressure[index]);
				} else if(propselection == BoundaryCondition.RHO_T0) {//stag temperature
					int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
					int_stag_temperature = t_stag_temperature[index] + percentage * (t_stag_temperature[index+1] - t_stag_temperature[index]);
					pressure = (int_rho * R * int_stag_temperature / (1.0 + (0.5 * (gamma - 1.0) * (int_mach * int_mach))));
				} else if(propselection == BoundaryCondition.RHO_T) { //static temperature
					int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
					int_temperature = t_temperature[index] + percentage * (t_temperature[index+1] - t_temperature[index]);
					pressure = int_rho * R * int_temperature;
				} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
					int_stag_pressure = t_stag_pressure[index] + percentage * (t_stag_pressure[index+1] - t_stag_pressure[index]);
					pressure = int_stag_pressure / (Math.pow(1.0 + (0.5 * (gamma - 1.0) * (int_mach * int_mach)),(gamma / (gamma - 1.0))));
				}
			}
		} else pressure = getPressure(gamma,R);

		return pressure;
	}

	/**
	*Retrieves the mach number used at the boundary condition
	*/
	protected double getMach(double gamma, double R) {
		double mach = 0.0;
		if(fixed == BoundaryCondition.CONSTANT) {
			if(speedtype == BoundaryCondition.MACH) mach = s_mach;
			else if(propselection == BoundaryCondition.RHO_T || propselection == BoundaryCondition.P_T) { //temperatures
				mach = s_velocity / Math.sqrt(gamma * R * s_temperature);
			} else if(propselection == BoundaryCondition.RHO_T0) {//stag temperature
				// This subtracts the kinetic term under the root, unlike the matching velocity
				// formula, which divides by (1+(gamma-1)/2*M^2).
				mach = s_velocity / Math.sqrt(gamma * R * s_stag_temperature - 0.5 * (gamma - 1.0) * s_velocity * s_velocity);
			} else if(propselection == BoundaryCondition.RHO_P) { //static pressure
				mach = s_velocity / Math.sqrt(gamma * s_pressure / s_rho);
			} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
				double int_temp;
				int_temp = getTempFromP0(s_stag_pressure, s_rho, s_velocity, R, gamma);
				mach = s_velocity / Math.sqrt(gamma * R * int_temp);
			}
		}
		return mach;
	}

	/**
	*Retrieves the mach number used at the boundary condition
	*/
	protected double getMach(double time, double gamma, double R) {
		double mach = 0.0;
		if(fixed == BoundaryCondition.TIMEDEPENDENT) {
			double currenttime, percentage;
			double int_rho, int_temp, int_velocity, int_stag_temp;
			double int_pressure, int_stag_pressure;
			int index;

			currenttime = getCurrentTime(time);
			index = getTimeIndex(currenttime);
			percentage = getTimePercentage(currenttime, index);

			if(speedtype == BoundaryCondition.MACH) {
				mach = t_mach[index] + percentage * (t_mach[index+1] - t_mach[index]);
			} else { //speed is velocity
				//Do some interpolation here as well.
				int_velocity = t_velocity[index] + percentage * (t_velocity[index+1] - t_velocity[index]);
				if(propselection == BoundaryCondition.RHO_T || propselection == BoundaryCondition.P_T) { //temperatures
						int_temp = t_temperature[index] + percentage * (t_temperature[index+1] - t_temperature[index]);
						mach = int_velocity / Math.sqrt(gamma * R * int_temp);
				} else if(propselection == BoundaryCondition.RHO_T0) { //stag temperature
						int_stag_temp = t_stag_temperature[index] + percentage * (t_stag_temperature[index+1] - t_stag_temperature[index]);
						mach = int_velocity / Math.sqrt(gamma * R * int_stag_temp - 0.5 * (gamma - 1.0) * int_velocity * int_velocity);
				} else if(propselection == BoundaryCondition.RHO_P) { //static pressure
						int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
						int_pressure = t_pressure[index] + percentage * (t_pressure[index+1] - t_pressure[index]);
						mach = int_velocity / Math.sqrt(gamma * int_pressure / int_rho);
				} else if(propselection == BoundaryCondition.RHO_P0) { //total pressure
						int_rho = t_rho[index] + percentage * (t_rho[index+1] - t_rho[index]);
						int_stag_pressure = t_stag_pressure[index] + percentage * (t_stag_pressure[index+1] - t_stag_pressure[index]);
						int_temp = getTempFromP0(int_stag_pressure, int_rho, int_velocity, R, gamma);
						mach = int_velocity / Math.sqrt(gamma * R * int_temp);
				}
			}
		} else return getMach(gamma,R);

		return mach;
	}

	/**
	*Returns the time which the simulation is currently at.
	*@param t Total accumulated simulated time we are searching for currenttime in.
	*@return currenttime The current position in the time which corresponds to the more limited range non-dimensional time We have for the array.
	*/
	protected double getCurrentTime (double t) {
		if(this.fixed == BoundaryCondition.TIMEDEPENDENT) {
			double currenttime, period;

			// Calculate the period and the corrected "current time" for the
			// time array used in the boundary conditions
			period =  this.timevalues[this.timevalues.length - 1] - this.timevalues[0];
			// Wraps any elapsed time into one period of the table, so the time values repeat
			// forever. Example: values {0,2,4} give period 4; t=9 gives 9/4=2.25, fraction 0.25,
			// times 4 plus 0 = 1.0. If the first and last time values are equal, the period is
			// zero and the result is NaN.
			currenttime = (t / period - Math.floor(t / period)) * period + this.timevalues[0];
			return currenttime;
		} else return 0.0;
	}

	/**
	* Returns the index of the currenttime array.
	*@param ct The scaled time value
	*@return index The index of the timevalues array to use
	*/
	protected int getTimeIndex(double ct) {
		if(this.fixed == BoundaryCondition.TIMEDEPENDENT) {
			// Loop over the time array.
			int index = 0;
			// Stops at length-2 so index+1 is always a valid entry, and every caller can read
			// [index+1]. The table needs at least two entries, and the time values must be
			// ascending for the scan to find the right interval.
			while (ct >= this.timevalues[index + 1] && index < timevalues.length - 2) {
				index += 1;
			}
			return index;
		} else return 0;
	}

	/**
	*Returns the percentage of the way through the time array
	*between any two given entries of the boundary properties internal arrays.
	*@param ct The scaled time of the simulation
	*@param index The index of the timevalues array to use
	*@return percentage The fraction of the way between entry "index"
	*and "index + 1", i.e. (ct - t[index]) / (t[index+1] - t[index]).
	*/
	protected double getTimePercentage(double ct, int index) {
		// Gives the fraction of the way from entry index to index+1. Example: entries 2 and 4 with
		// ct=3 give 0.5, so interpolated values are the midpoint. Equal adjacent time values
		// divide by zero.
		double p = (ct - this.timevalues[index]) / (this.timevalues[index+1] - this.timevalues[index]);
		return p;
	}

	/**
	*Returns the static temperature for a given total pressure.
	*This brackets the root and then uses bisection to find a temperature, tries not to
	*blow up.
	*
	*@param P0 The total pressure you want a temperature for.
	*@param rho The density which goes into the equations.
	*@param u The velocity which goes into the equations.
	*@param R The gas constant.
	*@param g The ratio of specific heats.
	*/
	protected double getTempFromP0 (double P0, double rho, double u, double R, double g) {
		int counter = 0; //keep it from running away.
		double Tlow = 10.0;
		double Thigh = 1e3;
		double Tmid = 0.5*(Tlow + Thigh);
		double flow = P0 - getStagPressureFromT(Tlow,rho,u,R,g);
		double fhigh = P0 - getStagPressureFromT(Thigh,rho,u,R,g);
		double fmid = 0.0;
		//trying to find two bounds at either end with different signs.
		while (flow*fhigh >= 0.0 && counter < 10000) {
			Tlow = 0.5*Tlow;
			Thigh = 2*Thigh;
			flow = P0 - getStagPressureFromT(Tlow,rho,u,R,g);
			fhigh = P0 - getStagPressureFromT(Thigh,rho,u,R,g);
			counter++;
		}
		Tmid = 0.5*(Tlow + Thigh);
		fmid = P0 - getStagPressureFromT(Tmid,rho,u,R,g);

		//gave up
		if(counter == 10000) return 1000.0;


		counter = 0;
		//Bisection method
		while(Math.abs(fmid) > 1e-4 && counter < 1000 ) {
			// Keeps the half that still holds the sign change: if the high end and the midpoint
			// differ in sign, the root lies above the midpoint.
			if(fhigh*fmid < 0) {
				Tlow = Tmid;
				flow = fmid;
			} else {
				Thigh = Tmid;
				fhigh = fmid;
			}
			Tmid = 0.5*(Tlow + Thigh);
			fmid = P0 - getStagPressureFromT(Tmid,rho,u,R,g);
			counter++;
		}

		return Tmid;
	}

	/**
	*Helper function calculates stagnation pressure from
	*temperature.
	*/
	protected double getStagPressureFromT(double T, double rho, double u, double R, double g) {
		// Computes rho*R*T*(1+(g-1)/2*M^2)^(g/(g-1)), where M^2 = u^2/(g*R*T). This is the
		// isentropic total pressure, with static pressure taken from the ideal gas law.
		return (rho*R*T*Math.pow((1.0 + .5*(g-1.0)*u*u/g/R/T),(g/(g-1.0))));
	}

	/**
	*Reads this boundary condition from a stream.
	*/
	public void readExternal(ObjectInput stream) throws IOException,
															 ClassNotFoundException {
		long version = stream.readLong();
		// Any other version reads nothing more, so the fields keep their prior values. Field order
		// must match writeExternal exactly.
		if(version == BoundaryCondition.CURRENT_VERSION) {
			this.fixed = stream.readBoolean();
			this.boundarytype = stream.readInt();
			this.propselection = stream.readInt();
			this.proptype1 = stream.readInt();
			this.proptype2 = stream.readInt();
			this.speedtype = stream.readInt();
			this.sync = stream.readBoolean();
			this.s_rho = stream.readDouble();
			this.s_velocity = stream.readDouble();
			this.s_mach = stream.readDouble();
			this.s_pressure = stream.readDouble();
			this.s_temperature = stream.readDouble();
			this.s_stag_pressure = stream.readDouble();
			this.s_stag_temperature = stream.readDouble();
			if(this.fixed == BoundaryCondition.TIMEDEPENDENT) {
				// All eight lengths come first, then the arrays in the same order. A length of
				// zero means null, so the array is left as it was.
				int temp_time = stream.readInt();
				int temp_rho = stream.readInt();
				int temp_velocity = stream.readInt();
				int temp_mach= stream.readInt();
				int temp_pressure = stream.readInt();
				int temp_temperature = stream.readInt();
				int temp_stag_pressure = stream.readInt();
				int temp_stag_temperature = stream.readInt();

				if(temp_time > 0) {
					timevalues = new double[temp_time];
					for (int i=0; i < temp_time; i++) timevalues[i] = stream.readDouble();
				}

				if(temp_rho > 0) {
					this.t_rho = new double[temp_rho];
					for (int i=0; i < temp_rho; i++) t_rho[i] = stream.readDouble();
				}

				if(temp_velocity > 0) {
					this.t_velocity = new double[temp_velocity];
					for (int i=0; i < temp_velocity; i++) t_velocity[i] = stream.readDouble();
				}

				if(temp_mach> 0) {
					this.t_mach = new double[temp_mach];
					for (int i=0; i < temp_mach; i++) t_mach[i] = stream.readDouble();
				}

				if(temp_pressure > 0) {
					this.t_pressure = new double[temp_pressure];
					for (int i=0; i < temp_pressure; i++) t_pressure[i] = stream.readDouble();
				}

				if(temp_temperature > 0) {
					this.t_temperature = new double[temp_temperature];
					for (int i=0; i < temp_temperature; i++) t_temperature[i] = stream.readDouble();
				}

				if(temp_stag_pressure > 0) {
					this.t_stag_pressure = new double[temp_stag_pressure];
					for (int i=0; i < temp_stag_pressure; i++) t_stag_pressure[i] = stream.readDouble();
				}

				if(temp_stag_temperature > 0) {
					this.t_stag_temperature = new double[temp_stag_temperature];
					for (int i=0; i < temp_stag_temperature; i++) t_stag_temperature[i] = stream.readDouble();
				}
			}
		}
	}

	public void writeExternal(ObjectOutput stream) throws IOException {
		stream.writeLong(BoundaryCondition.CURRENT_VERSION);
		stream.writeBoolean(this.fixed);
		stream.writeInt(this.boundarytype);
		stream.writeInt(this.propselection);
		stream.writeInt(this.proptype1);
		stream.writeInt(this.proptype2);
		stream.writeInt(this.speedtype);
		stream.writeBoolean(this.sync);
		stream.writeDouble(this.s_rho);
		stream.writeDouble(this.s_velocity);
		stream.writeDouble(this.s_mach);
		stream.writeDouble(this.s_pressure);
		stream.writeDouble(this.s_temperature);
		stream.writeDouble(this.s_stag_pressure);
		stream.writeDouble(this.s_stag_temperature);
		if(this.fixed == BoundaryCondition.TIMEDEPENDENT) {
			// Null arrays are written as length zero, so readExternal can tell them apart.
			if(this.timevalues != null) stream.writeInt(this.timevalues.length);
			else stream.writeInt(0);

			if(this.t_rho != null) stream.writeInt(this.t_rho.length);
			else stream.writeInt(0);

			if(this.t_velocity != null) stream.writeInt(this.t_velocity.length);
			else stream.writeInt(0);

			if(this.t_mach != null) stream.writeInt(this.t_mach.length);
			else stream.writeInt(0);

			if(this.t_pressure != null) stream.writeInt(this.t_pressure.length);
			else stream.writeInt(0);

			if(this.t_temperature != null) stream.writeInt(this.t_temperature.length);
			else stream.writeInt(0);

			if(this.t_stag_pressure != null) stream.writeInt(this.t_stag_pressure.length);
			else stream.writeInt(0);

			if(this.t_stag_temperature != null) stream.writeInt(this.t_stag_temperature.length);
			else stream.writeInt(0);

			if(this.timevalues != null) {
				for (int i=0; i < this.timevalues.length; i++) stream.writeDouble(this.timevalues[i]);
			}

			if(this.t_rho != null) {
				for (int i=0; i < this.t_rho.length; i++) stream.writeDouble(this.t_rho[i]);
			}

			if(this.t_velocity != null) {
				for (int i=0; i < this.t_velocity.length; i++) stream.writeDouble(this.t_velocity[i]);
			}

			if(this.t_mach != null) {
				for (int i=0; i < this.t_mach.length; i++) stream.writeDouble(this.t_mach[i]);
			}

			if(this.t_pressure != null) {
				for (int i=0; i < this.t_pressure.length; i++) stream.writeDouble(this.t_pressure[i]);
			}

			if(this.t_temperature != null) {
				for (int i=0; i < this.t_temperature.length; i++) stream.writeDouble(this.t_temperature[i]);
			}

			if(this.t_stag_pressure != null) {
				for (int i=0; i < this.t_stag_pressure.length; i++) stream.writeDouble(this.t_stag_pressure[i]);
			}

			if(this.t_stag_temperature != null) {
				for (int i=0; i < this.t_stag_temperature.length; i++) stream.writeDouble(this.t_stag_temperature[i]);
			}
		}
	}
}
