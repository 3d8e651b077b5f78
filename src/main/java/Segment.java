/*
 * Holds one interval [xmin,xmax] split into ndiv cells whose widths form a geometric progression
 * with ratio space (at least 1); spacetype picks where the small cells lie. setDX totals the
 * relative widths into sum and derives dx, the width of a ratio-1 cell. getGridPoint(k) adds up
 * the first k relative widths, scales them by dx and offsets by xmin, so k from 0 to ndiv runs
 * from xmin to xmax. The segment also carries an area index and type, stored and returned
 * unchanged.
 */
import java.io.Serializable;

class Segment implements Serializable {
		/* no area */
	public static int NOAREA=0;

	public 	double xmin=0;
	public 	double xmax=1;
	
	/* divisions */
	int 	ndiv=1;	//number of 'divisions' | spaces | cuts | mesh points
	double 	space=1;	//the spacing ratio coordinate
	int 	spacetype=PhysicalModel1D.LEFT_TO_RIGHT;	//the group type
	double  sum=1.0;	//the sum of all intervals
	/**
	 * dx multiplies each power of space to give a real cell width; it is valid only after setDX or
	 * a setXMin/setXMax call.
	 */
	double  dx=0.0;
	
	int areaindex=Segment.NOAREA;	//NOAREA = no area, otherwise the area index
	int areatype=Segment.NOAREA;	//the rule or array type

	public Segment() {
	}
	
	public Segment(double xmin, double xmax) {
		this.xmin=xmin;
		this.xmax=xmax;
		setDX();
	}
	
	public Segment(double xmin, double xmax, int ndiv, double space, int spacetype) {
		this.xmin=xmin;
		this.xmax=xmax;
		
		// Invalid ndiv or space leave the defaults of 1, which means one uniform cell.
		if(ndiv>0) this.ndiv = ndiv;
		if(space>=1.0) this.space = space;
		this.spacetype = spacetype;
		
		setDX();
	}
	
	public void setDivisions(int ndiv, double space, int spacetype) {
		
		if(ndiv>0) this.ndiv = ndiv;
		else this.ndiv = 1;
		
		if(space>=1.0) this.space = space;
		else this.space = 1.0;
		
		this.spacetype = spacetype;

		setDX();
	}
	
	public void setXMin(double xs) {
		xmin=xs;
		if(xmin > xmax) xmin = xmax;
		
		// Reuses the stored sum, so the division layout stays fixed while the physical length
		// changes.
		dx = (xmax-xmin)/sum;
	}
	public void setXMax(double xf) {
		xmax=xf;
		if(xmax < xmin) xmax = xmin;
		
		dx = (xmax-xmin)/sum;
	}
	
	public double getGridPoint(int k) {
		double x=0;
		double xloc=0;
		int m=ndiv/2;
		
		if(this.spacetype==PhysicalModel1D.LEFT_TO_RIGHT) {
			// Cell widths are space^0, space^1, … from the left. Example: ndiv=3, space=2, xmin=0,
			// xmax=7 gives sum=7 and dx=1, so k=2 yields 0+(1+2)*1=3.
			xloc = calcRunningSpaceSum(k);
		} else if(this.spacetype==PhysicalModel1D.RIGHT_TO_LEFT) {
			// The widths run in reverse order: the largest, space^(ndiv-1), is at xmin and the
			// width-1 cell is at xmax.
			for(int i=0; i<k; i++) {
				xloc+=Math.pow(this.space,(this.ndiv-i-1));
			}
		} else if(this.spacetype==PhysicalModel1D.CENTER_TO_EDGE) {
			// The first m cells shrink toward the centre and the rest grow again. With ndiv=4 and
			// space=2 the widths are 2,1,1,2.
			for(int i=0; i<m && k>i; i++) {
				xloc+=Math.pow(this.space,(m-i-1));
			}
			for(int i=m; i<this.ndiv && k>i; i++) {
				xloc+=Math.pow(this.space,(i-m));
			}
		} else if(this.spacetype==PhysicalModel1D.EDGE_TO_CENTER) {
			// The mirror case: the cells grow toward the centre. With ndiv=4 and space=2 the
			// widths are 1,2,2,1.
			for(int i=0; i<m && k>i; i++) {
				xloc+=Math.pow(this.space,i);
			}
			for(int i=m; i<this.ndiv && k>i; i++) {
				xloc+=Math.pow(this.space,(this.ndiv-i-1));
			}	
		}
		
		x = this.xmin + xloc*(dx);
		
		return x;
	}
	
	/* getter methods */
	public int getNDiv() { return ndiv; }
	public double getSpace() { return space; }
	public int getSpaceType() { return spacetype; }
	
	public int getAreaIndex() { return areaindex; }
	public int getAreaType() { return areatype; }
	public void setArea(int index, int type) { 
		areaindex=index; 
		areatype=type;
	}
	
	protected void setDX() {
		if(spacetype == PhysicalModel1D.LEFT_TO_RIGHT || spacetype == PhysicalModel1D.RIGHT_TO_LEFT) {
			sum = calcRunningSpaceSum(this.ndiv);
		}
		else {
			// Two halves of ndiv/2 cells each, plus a middle cell of space^(ndiv/2) when ndiv is
			// odd. Example: ndiv=4, space=2 gives 2*(1+2)+0=6.
			sum = 2*calcRunningSpaceSum(this.ndiv/2) + (this.ndiv%2)*Math.pow(space,this.ndiv/2);
		}
		
		dx = (xmax-xmin)/sum;
	}
	
	//sums space^i for i from 0 to interval-1
	protected double calcRunningSpaceSum(int interval) {
		double sum=0.0;
		for(int i=0; i<interval; i++) {
			sum+=Math.pow(this.space,i);
		}
		
		return sum;
	}
	
	public String toString() {
		return Double.toString(xmin) + " to " + Double.toString(xmax);
	}
	
}
