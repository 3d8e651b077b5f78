import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

/** a JPanel class for plotting an Euler1D grid. <br>
    The main PhysicalModel1D is set at construction.  Call
    setPlotObject() to set the Plot object with data.  Call setGrid()
    to set the most recent grid structure for the model.
    
    @see Euler1D
    @see Euler1DGUI
    @see PhysicalModel1D
    @see Plot1D
    @see Grid1D
*/
class Euler1DGraph extends JPanel {

    // flags
    /** flag for plotting grid divider lines. */
    boolean plotgridlines;
    /** flag for plotting area lines for the grid. */
    boolean plotarealines;
    /** flag for plotting contour lines for the grid. */
    boolean plotcontourlines;
    /** flag for plotting the physical model. */
    boolean plotphysicalmodel;
    /** flag for whether the axis locations should be allowed to shift. */
    boolean autoscale;

    // model data
    Plot1D plotdata;
    PhysicalModel1D pm1d;
    Grid1D grid;
    /** which segment of the physicalmodel to highlight when drawing */
    int highlight;

    // extents for plotting graph view
    /** minimum x value for the axis. */
    double xmin;
    /** maximum x value for the axis. */
    double xmax;
    /** minimum y value for the axis. */
    double ymin;
    /** maximum y value for the axis. */
    double ymax;

    // translation constants for plotting graph data
    double xslope, xintercept;
    double yslope, yintercept;

    /** Constructs a Euler1D plotting panel.  This is the only
	constructor which need be called - it simply stores <var>physicalModel</var> as a reference.
	@param physicalModel a reference to the current physical model of the data being
	plotted.
    */
    public Euler1DGraph(PhysicalModel1D physicalModel) {
	super();
	plotgridlines = true;
	plotarealines = true;
	plotcontourlines = false;
	plotphysicalmodel = true;
	highlight = -1;
	autoscale = true;

	xmin = 0;
	xmax = 0;
	ymin = 0;
	ymax = 0;
	xslope = 0;
	xintercept = 0;
	yslope = 0;
	yintercept = 0;

	plotdata = null;
	grid = null;
	pm1d = physicalModel;
    }
    
    /** The main drawing method.  Draws everything on the plotting
	canvas.
    */
    public void paint(Graphics g) {
	super.paint(g);
	Graphics2D g2d = (Graphics2D)g;
	
	BasicStroke highlightstroke = new BasicStroke(6);
	BasicStroke regularstroke = new BasicStroke(2);
	BasicStroke dividerstroke = new BasicStroke(1);
	double y0 = getYDouble(0);

	Line2D.Double drawnsegment = new Line2D.Double();

	// draw contour lines
	if (plotcontourlines && plotdata != null && grid != null) {
	    g2d.setStroke(dividerstroke);
	    
	    // Contours are drawn one vertical line per pixel column between the grid ends, and each
	    // line takes the colour of the cell under that pixel.
	    int firstpixel = getXInt(grid.getXMin());
	    int lastpixel = getXInt(grid.getXMax());
	    int underindex = 0;
	    double underx = 0.0;
	    double undery = 0.0;
	    int nceldata = plotdata.getNumberTotal();
	    for (int i = firstpixel; i <= lastpixel; i++) {
		underx = getValueOfPixel(i);
		// Moves forward only, which works because pixel x values increase with i; the cell-count
		// test keeps the index inside the plot data.
		while (grid.getGridPoint(underindex+1, true) < underx &&
		       nceldata > underindex + 1) {
		    underindex++;
		}
		// Linear interpolation of area between the two bracketing grid points; for example, points
		// at 0 and 1 with areas 2 and 4 give 3 at x = 0.5.
		undery = grid.getAreaPoint(underindex, true) + 
		    (grid.getAreaPoint(underindex + 1, true) - 
		     grid.getAreaPoint(underindex, true))*
		    (underx - grid.getGridPoint(underindex, true))/
		    (grid.getGridPoint(underindex +1, true) - 
		     grid.getGridPoint(underindex, true) );
		
		// this is really called foreach pixel...
		g2d.setColor(plotdata.getColor(underindex));
		drawnsegment.setLine(i, y0, i, getYDouble(undery));
		g2d.draw(drawnsegment);
	    }
	}

	// draw grid divider lines
	if (plotgridlines && grid != null) {
	    double x1=0, y1=0; // start of line segment
	    g2d.setStroke(regularstroke);
	    g2d.setColor(Color.blue);
	    int dex;
	    for (dex=0; dex<grid.getNPoints(); dex++) {
		x1 = getXDouble(grid.getGridPoint(dex, true));
		y1 = getYDouble(grid.getAreaPoint(dex, true));
		drawnsegment.setLine(x1, y0, x1, y1);
		g2d.draw(drawnsegment);
	    }
	}

	// draw grid area lines (connects grid data points
	if (plotarealines && grid != null) {
	    double x1 = getXDouble(grid.getXMin());
	    double x2 = getXDouble(grid.getXMax());
	    double y1 = 0, y2 = 0;
	    int dex;
	    g2d.setStroke(regularstroke);
	    g2d.setColor(Color.blue);
	    drawnsegment.setLine(x1, y0, x2, y0);
	    g2d.draw(drawnsegment);

	    x2 = getXDouble(grid.getGridPoint(0, true));
	    y2 = getYDouble(grid.getAreaPoint(0, true));
	    for (dex=1; dex<grid.getNPoints(); dex++) {
		x1 = x2;
		x2 = getXDouble(grid.getGridPoint(dex, true));
		y1 = y2;
		y2 = getYDouble(grid.getAreaPoint(dex, true));
		drawnsegment.setLine(x1, y1, x2, y2);
		g2d.draw(drawnsegment);
	    }

	} 

	// draw the physical model (simple plot)
	if (plotphysicalmodel && pm1d != null) {
	    double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	    int i = 0;
	    // Segments are numbered from 1, and the highlight index is compared against that
	    // numbering.
	    for (i=1; i<=pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER); i++) {
		x1 = getXDouble(pm1d.getSegmentXMin(i));
		x2 = getXDouble(pm1d.getSegmentXMax(i));
		drawnsegment.setLine(x1, y0, x2, y0);
		// The wide yellow stroke goes first so the black line drawn over it stays visible along
		// its middle.
		if (i == highlight) {
		    g2d.setStroke(highlightstroke);
		    g2d.setColor(Color.yellow);
		    g2d.draw(drawnsegment);
		}
		g2d.setStroke(regularstroke);
		g2d.setColor(Color.black);
		g2d.draw(drawnsegment);
	    }

	    // draw segment dividers
	    y1 = y0 - 5;
	    y2 = y0 + 5;
	    g2d.setStroke(dividerstroke);
	    g2d.setColor(Color.red);
	    // Stops one short, because no divider is drawn after the last segment.
	    for (i=1; i<pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER); i++) {
		x1 = getXDouble(pm1d.getSegmentXMax(i));
		drawnsegment.setLine(x1, y1, x1, y2);
		g2d.draw(drawnsegment);
	    }
	}
    }
    
    /** points to a new grid data structure for the physical model.
	@param newGrid new grid for the component physical model.
    */
    public void setGrid(Grid1D newGrid) {
	grid = newGrid;
	rescaleYAxis(false);
    }

    /** points to a new physical model for the GUI.
	@param physicalModel new physical model for the GUI.
    */
    public void setPhysicalModel(PhysicalModel1D physicalModel) {
	pm1d = physicalModel;
    }

    /** set which GUI components are visible on the graph.  
	@param pgrid do we plot grid lines?
	@param parea do we plot area lines?
        @param pphys do we plot basic physical model lines?
	@param pcnt do we plot data contour lines?
    */
    public void setGraphComponents(boolean pgrid, boolean parea, boolean pphys, boolean pcnt) {
	plotgridlines = pgrid;
	plotarealines = parea;
	plotphysicalmodel = pphys;
	plotcontourlines = pcnt;
    }

    /** choose which physical model segment should appear
	highlighted.
	@param index index of the segment that should be highlighted.
    */
    public void setHighlight(int index) {
	highlight = index;
	int w = getSize().width;
	int h = getSize().height;
	// Repaints only the middle band from 30% to 100% of the height, which covers the axis line
	// where segments are drawn.
	repaint(0, 3*h/10, w, 7*h/10);
    }

    /** sets the axis locations to find the grid or physical model.
	If there is an available grid, synchronize axis locations with that.
	If no grid data has been created, sets extents to fit the Physical
	Model.
    */
    public void autoScale() {
	if (grid != null) {
	    changeExtents(new Double(grid.getXMin()), 
			  new Double(grid.getXMax()));
	} else if (pm1d != null) {
	    changeExtents(new Double(pm1d.getXMin()), 
			  new Double(pm1d.getXMax()));
	} else {
	    changeExtents(new Double(0), new Double(1));
	}
	autoscale = true;
    }

    /** sets the x axis extents.
	@param x_min if non-null, sets the minimum x extent.
	@param x_max if non-null, sets the maximum x extent.
    */
    public void changeExtents(Double x_min, Double x_max) {
	int w = getSize().width;

	if (x_min != null) xmin = x_min.doubleValue();
	if (x_max != null) xmax = x_max.doubleValue();
	
	// 0.8 gives a 10% margin on the both sides.
	xslope = .8*w/(xmax - xmin);
	xintercept = .1*w - (xslope * xmin);			   
	repaint();
    }

    /** sets the x axis extents.
	@param x_min if non-null, sets the minimum x extent.
	@param x_max if non-null, sets the maximum x extent.
        @param scale whether the x axis is auto scaling.
    */
    public void changeExtents(Double x_min, Double x_max, boolean scale) {
	autoscale = scale;
	changeExtents(x_min, x_max);
    }

    /** sets the y axis extents based on the area of the grid.  If no
	grid is specified, sets the the y extents to -1 to 1.
	@param scale_x_also set to true to autoscale the x axis also.
    */
    public void rescaleYAxis(boolean scale_x_also) {
	int h = getSize().height;
	if (grid == null) {
	    ymin = -1;
	    ymax = 1;
	} else {
	    ymin = 0;
	    ymax = grid.getMaximumArea();
	}
	
	// 0.8 gives a 10% margin on the top and bottom
	// this is done so the the entire area of the grid is plotted
	yslope = -.8*h/(ymax - ymin); // slope is negative (down)
	yintercept = .1*h - (yslope * ymax);	   

	// Called with null bounds, changeExtents keeps xmin and xmax and only recomputes the slope for
	// the current width.
	if (scale_x_also) changeExtents(null, null);
	else repaint();
    }
    
    /** set an up to date plot object for the dataset.
	@param plot most recently generated plot data for the grid.
    */
    public void setPlotObject(Plot1D plot) {
	plotdata = plot;
    }

    /** method for calculating a pixel location for a float x variable.
	@param x floating point variable.
	@return pixel number.
    */
    protected int getXInt(double x) {
	return (int)(xslope * x + xintercept);
    }

    /** method for calculating a plotting location for a float x variable.
	@param x floating point x value
	@return x plotting location
    */
    protected double getXDouble(double x) {
	return (xslope * x + xintercept);
    }

    /** method for calculating a pixel location for a float y variable.
	@param y floating point variable.
	@return pixel number.
     */
    protected int getYInt(double y) {
	return (int)(yslope * y + yintercept);
    }
    
    /** method for calculating a plotting location for a float y variable.
	@param y floating point variable.
	@return y plotting location.
    */
    protected double getYDouble(double y) {
	return (yslope * y + yintercept);
    }

    /** method for calculating the value of a pixel location.
	@param x pixel number.
	@return floating point variable for that pixel.
    */
    protected double getValueOfPixel(int x) {
	// Inverse of getXDouble; with slope 200 and intercept 50, pixel 250 maps back to 1.0.
	return ( (x - xintercept)/xslope );
    }

    /** gets the current minimum x location for the plot.
	@return the current minimum x variable for the plot.  
    */
    public double getXMin() {
	return xmin;
    }
    
    /** gets the current maximum x location for the plot.
	@return the current maximum x variable for the plot.  
    */
   public double getXMax() {
	return xmax;
    }

   /** asks if the plot x axis is autoscaling.
       @return true if the plotting X axis is auto scaling.
   */
   public boolean isAutoScale() {
       return autoscale;
   }
}
