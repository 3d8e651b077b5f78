import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * A Graph consisting of up to three Lines or Curves.  Axes are drawn along with axis labels.
 *
 */


class LineGraph extends JPanel {
  public static int NUM_CURVES = 3;
  public static boolean SCALE_BY_INTEGER = false;
  public static boolean SCALE_BY_DOUBLE = true;
  public static boolean SCALE_X = true;
  boolean autoscale = true;
  double ymin=0;
  double ymax=0;
  double xmin=0;
  double xmax=0;
  double xslope=0;
  double xintercept=0;
  double yslope=0;
  double yintercept=0;
  Plot1D plotdata[];
  Color linecolors[];
  int linewidth=2;			// line width of graph curves

  DecimalFormat dfnum;		// format for formatted numerical display
  DecimalFormat dfexp;		// format for formatted scientific notation
  DecimalFormat dfres;		// format for integer display
  boolean format;			// SCALE_BY_DOUBLE or SCALE_BY_INTEGER for the x-axis labels

  public LineGraph() {
    plotdata = new Plot1D[NUM_CURVES];
    linecolors = new Color[NUM_CURVES];
    linecolors[0] = Color.red;
    linecolors[1] = Color.blue;
    linecolors[2] = Color.green;
    dfnum = new DecimalFormat("#0.00");
    dfexp = new DecimalFormat("0.##E0");
    dfres = new DecimalFormat("#0");
    format = SCALE_BY_DOUBLE;
  }

  public void paint(Graphics g){
    super.paint(g); // Clear the panel
    Graphics2D g2d = (Graphics2D) g;
    int w = getSize().width;
    int h = getSize().height;

    /* Draw the axes */
    Line2D.Double xaxis = new Line2D.Double(0.10*w,0.90*h,0.95*w,0.90*h);
    Line2D.Double yaxis = new Line2D.Double(0.10*w,0.90*h,0.10*w,0.05*h);
    g2d.setStroke(new BasicStroke(3));
    g2d.setColor(Color.black);
    g2d.draw(xaxis);
    g2d.draw(yaxis);

    /* Only draw the axis scales, ticks, log base label and curves when at least one curve is set */

    if ( (plotdata[0] == null) && (plotdata[1] == null) && (plotdata[2] == null)) {
      return;
    }

    /* Draw the axis scales, including 9 ticks on each axis */
    Line2D.Double tick = new Line2D.Double(0.10*w,0.90*h,0.95*w,0.90*h);
    for (int i=0;i<9;i++){
      tick.setLine(0.10*w,(0.90-0.10*i)*h,0.09*w,(0.90-0.10*i)*h);
      g2d.draw(tick);
      tick.setLine((0.10+0.10*i)*w,0.90*h,(0.10+0.10*i)*w,0.91*h);
      g2d.draw(tick);
    }
    Font axisfont = new Font("SanSerif",Font.PLAIN,2);
    FontMetrics fm = g2d.getFontMetrics(axisfont);
    // The font grows in steps of 2 until the widest expected label fills about 8% of the width, so
    // axis labels scale with the panel size.
    while (fm.stringWidth("-0.00E-0") < (int)(0.08*w)){
      axisfont = axisfont.deriveFont(axisfont.getSize2D()+2.0f);
      fm = g2d.getFontMetrics(axisfont);
    }
    g2d.setFont(axisfont);
    g2d.setStroke(new BasicStroke(1));

    // Each call centres a label in the box between (x1,y1) and (x2,y2). The y labels sit left of
    // the y axis at 10%, 30%, 50%, 70% and 90% of the height, which are the same fractions the
    // slope maps ymax down to ymin.
    writeAxisScale(g2d, fm,ymax,3.0f,(float)(0.10*h),(float)(0.09*w-3),(float)(0.10*h),false);
    writeAxisScale(g2d, fm,ymin,3.0f,(float)(0.90*h),(float)(0.09*w-3),(float)(0.90*h),false);
    writeAxisScale(g2d, fm,xmin,(float)(0.06*w),(float)(0.92*h),(float)(0.14*w),(float)(0.99*h-3),SCALE_X);
    writeAxisScale(g2d, fm,xmax,(float)(0.86*w),(float)(0.92*h),(float)(0.94*w),(float)(0.99*h-3),SCALE_X);
    writeAxisScale(g2d, fm,ymin+0.75*(ymax-ymin),3.0f,(float)(0.30*h),(float)(0.09*w-3),(float)(0.30*h),false);
    writeAxisScale(g2d, fm,ymin+0.50*(ymax-ymin),3.0f,(float)(0.50*h),(float)(0.09*w-3),(float)(0.50*h),false);
    writeAxisScale(g2d, fm,ymin+0.25*(ymax-ymin),3.0f,(float)(0.70*h),(float)(0.09*w-3),(float)(0.70*h),false);
    writeAxisScale(g2d, fm,xmin+0.25*(xmax-xmin),(float)(0.26*w),(float)(0.92*h),(float)(0.34*w),(float)(0.99*h-3),SCALE_X);
    writeAxisScale(g2d, fm,xmin+0.50*(xmax-xmin),(float)(0.46*w),(float)(0.92*h),(float)(0.54*w),(float)(0.99*h-3),SCALE_X);
    writeAxisScale(g2d, fm,xmin+0.75*(xmax-xmin),(float)(0.66*w),(float)(0.92*h),(float)(0.74*w),(float)(0.99*h-3),SCALE_X);

    /* Label the log scale if any curve is plotted versus number */
    for (int i=0; i < NUM_CURVES;i++) {
      if ((plotdata[i] != null) && (plotdata[i].getPlotScale() == Plot1D.PLOT_VERSUS_NUMBER)) {
        /* Make the font twice as big */
        Font logfont = axisfont.deriveFont(2*axisfont.getSize2D());
        FontMetrics log_fm = g2d.getFontMetrics(logfont);
        g2d.setFont(logfont);

        g2d.setColor(Color.black);
        /* center the Log Base Scale above the graph */
        int str_wid = log_fm.stringWidth("Y-Scale Log Base 10");
        int ascent = log_fm.getAscent();
        int descent = log_fm.getDescent();
        // The title is centred across the full width, inside the top 10% margin above the plot.
        g2d.drawString("Y-Scale Log Base 10", (float)(0.5*(w-str_wid)), (float)( 0.5*(0.10*h + ascent - descent)));
        break;
      }
    }

    /* Draw the curves */
    g2d.setStroke(new BasicStroke(linewidth));

    Line2D.Double drawnsegment = new Line2D.Double(0,0,1,1);
    double x1=0,x2=0,y1=0,y2=0;
    for (int i = 0; i < NUM_CURVES;i++) {
      if (plotdata[i] != null) {
        g2d.setColor(linecolors[i]);
        // Each curve is drawn as connected segments starting from point 0, so a curve with a
        // single point draws nothing.
        x1=getXDouble(plotdata[i].getXPoint(0));
        y1=getYDouble(plotdata[i].getYPoint(0));
        for (int j=1; j<(plotdata[i].getNumberAdded());j++){
          x2=getXDouble(plotdata[i].getXPoint(j));
          y2=getYDouble(plotdata[i].getYPoint(j));
          drawnsegment.setLine(x1, y1, x2, y2);
          g2d.draw(drawnsegment);
          x1=x2;
          y1=y2;
        }
      }
    }
  }

  protected void writeAxisScale(Graphics2D g2d, FontMetrics fm, double n, float x1, float y1, float x2, float y2, boolean scale){
    String s;
    // Only x-axis labels switch to integers, and only when format is SCALE_BY_INTEGER; y labels
    // always use the magnitude rules below.
    if ((format == SCALE_BY_INTEGER) && (scale == SCALE_X)) {
      s = dfres.format(n);
    } else if ((Math.abs(n) <= 100) && (Math.abs(n) >= 0.1)) {
      s = dfnum.format(n);
    } else if (n == 0) {
      s = "0";
    } else {
      s = dfexp.format(n);
    }
    int w = fm.stringWidth(s);
    int ascent = fm.getAscent();
    int descent = fm.getDescent();
    // Centres the text horizontally on the box and vertically on its baseline using ascent minus
    // descent.
    g2d.drawString(s,(float) (0.5 *(x1+x2-w)),(float) ( 0.5*(y1+y2+ascent-descent)));
  }

  public void autoScale(){
    autoscale = true;
    double limits[] = getExtents();
    // The extents come from the combined data ranges; when no curve is set they default to 0..1 on
    // both axes. A flat set of curves gets a y range around its value, so it is drawn.
    if (limits[3] == limits[2]) {
      limits[2] -= (limits[2] == 0) ? 1.0 : 0.1*Math.abs(limits[2]);
      limits[3] += (limits[3] == 0) ? 1.0 : 0.1*Math.abs(limits[3]);
    }
    changeExtents(new Double(limits[0]),
                  new Double(limits[1]),
                  new Double(limits[2]),
                  new Double(limits[3]));
  }

  public void autoScale(double x1, double x2){
    autoscale = false;
    double limits[] = getExtents();
    changeExtents(new Double(x1),
                  new Double(x2),
                  new Double(getDecade(limits[2],0.1)),
                  new Double(getDecade(limits[3],10) ));
  }

  public void changeExtents(Double x_min, Double x_max, Double y_min, Double y_max, boolean b){
    autoscale = b;
    changeExtents(x_min,x_max,y_min,y_max);
  }

  /* change extents takes values for xmin, xmax, ymin, ymax; null keeps the current value */
  public void changeExtents(Double x_min, Double x_max, Double y_min, Double y_max){
     /* maps the data extents onto the plot area of the panel */

    int w = getSize().width;
    int h = getSize().height;
    if (x_min != null) {
      xmin = x_min;
    }
    if (x_max != null) {
      xmax = x_max;
    }
    if (y_min != null){
      ymin = y_min;
    }
    if (y_max != null){
      ymax = y_max;
    }
    // Maps xmin to 10% and xmax to 90% of the width; e.g. w=500, xmin=0, xmax=10 gives xslope=40
    // and xintercept=50, so x=10 lands at 450. Equal xmin and xmax divide by zero and give
    // infinite or NaN positions.
    xslope = 0.80*w/(xmax-xmin);
    // The negative slope flips y so larger values are drawn higher: ymin maps to 90% of the height
    // and ymax to 10%, matching the axes drawn in paint.
    yslope = -0.80*h/(ymax-ymin);
    xintercept = 0.1*w-xslope*xmin;
    yintercept = 0.9*h-yslope*ymin;
    repaint();
  }

  /* Add the newest data point to the graph and
   * check that the added data is within
   * the y axis boundaries, if not, change the extents to rescale.
   */
  public void updateNewEndpoint() {
    // Draws straight onto the panel's current graphics instead of through paint, so only the
    // newest segment is added without redrawing everything. Any later rescale repaints the whole
    // graph.
    Graphics2D g2d = (Graphics2D) getGraphics();
    int numberpoints = 0;

    double testymax,testymin,hold_y;
    testymax = ymax;
    testymin = ymin;
    hold_y = 0;

    g2d.setStroke(new BasicStroke(linewidth));
    for (int i = 0; i < NUM_CURVES;i++) {
      if (plotdata[i] != null) {

        // numberpoints is the index of the newest point; the segment runs from the point before
        // it. At least two points are needed, or getYPoint receives a negative index.
        numberpoints = (plotdata[i].getNumberAdded()) - 1;
        hold_y = plotdata[i].getYPoint(numberpoints-1);
        g2d.setColor(linecolors[i]);
        g2d.drawLine(getXInt(plotdata[i].getXPoint(numberpoints-1)), getYInt(hold_y), getXInt(plotdata[i].getXPoint(numberpoints)), getYInt(plotdata[i].getYPoint(numberpoints)));
        // The newest point is checked against the y limits.
        hold_y = plotdata[i].getYPoint(numberpoints);
        if (hold_y > testymax) {
          testymax = getDecade(hold_y,10);
        }
        if (hold_y < testymin) {
          testymin = getDecade(hold_y,0.1);
        }
      }
    }
    g2d.dispose();
    // After this call ymin and ymax equal the test values, so the two single-sided checks below
    // find nothing more to do. When only one side grows, only one of them fires.
    if ( (testymax > ymax) && (testymin < ymin) ) {
      changeExtents(null,null,new Double(testymin),new Double(testymax),true);
    }
    if ( testymax > ymax ) {
      changeExtents(null,null,null,new Double(testymax),true);
    }
    if ( testymin < ymin ) {
      changeExtents(null,null,new Double(testymin),null,true);
    }
  }

  /* Each graph draws up to 3 sets of plot data */
  public void setPlotObject( Plot1D p, int i ){
    if ((i>=0) && (i < NUM_CURVES)) {
      plotdata[i] = p;
    }
  }

  public void clearPlotObject( int i ){
    if ((i>=0) && (i < NUM_CURVES)) {
      plotdata[i] = null;
    }
  }

  public Plot1D getPlotObject( int i ){
    // Unlike set and clear, no range check is made here; an index outside 0..2 throws.
    return plotdata[i];
  }

  public void setFormat( boolean b ){
    format = b;
  }

  protected int getXInt(double x){
    return (int)( xslope*x+xintercept);
  }

  protected int getYInt( double y){
    return (int)( yslope*y+yintercept);
  }

  protected double getXDouble(double x){
    return  xslope*x+xintercept;
  }

  protected double getYDouble( double y){
    return  yslope*y+yintercept;
  }

  /**
   * Steps from 1 (or -1 for negative d) by the multiplier m until passing d,
   * giving the power of ten that bounds d.  This is used to scale the axes of the graph.
   *
   */
  protected double getDecade(double d, double m) {
    // For m>1 and positive d, n grows 1, m, m², ... until it reaches d; e.g. d=37, m=10 gives 100.
    // For m<1 and positive d, n shrinks until it drops below d; e.g. d=0.037, m=0.1 gives 0.01.
    double n = 1.0;
    double multiplier = m;
    int c = 0;
    if (d == 0) {
      return 0.0;
    }
    if (d < 0) {
      n = -1.0;
      // For negative d the start is -1 and the multiplier is inverted, so m=10 gives multiplier
      // 0.1. With n>=d already true, neither loop runs and -1 is returned, e.g. for d=-37.
      multiplier = 1.0/multiplier;
    }
    if ((m > 1) && (n < d)) {
      // At most 20 steps are taken, so values beyond 1e20 or below 1e-20 are not fully bounded.
      while ((n < d) && (c < 20)) {
        n *= multiplier;
        c++;
      }
    } else if ( (m<1) && (n>=d) ) {
      while ((n >= d) && (c < 20)) {
        n*= multiplier;
        c++;
      }
    }
    return n;
  }

  protected double[] getExtents(){
    double newxmin=0;
    double newxmax=1;
    double newymin=0;
    double newymax=1;
    // Each slot adopts the first non-null curve's ranges and then widens them with the others, so
    // empty slots never pull the limits toward the 0..1 defaults.
    if (plotdata[0] != null) {
      newxmin = plotdata[0].xmin;
      newxmax = plotdata[0].xmax;
      newymin = plotdata[0].ymin;
      newymax = plotdata[0].ymax;
    }
    if (plotdata[1] != null) {
      if (plotdata[0] == null) {
        newxmin = plotdata[1].xmin;
        newxmax = plotdata[1].xmax;
        newymin = plotdata[1].ymin;
        newymax = plotdata[1].ymax;
      } else {
        if (plotdata[1].xmin < newxmin) {
          newxmin = plotdata[1].xmin;
        }
        if (plotdata[1].xmax > newxmax) {
          newxmax = plotdata[1].xmax;
        }
        if (plotdata[1].ymin < newymin) {
          newymin = plotdata[1].ymin;
        }
        if (plotdata[1].ymax > newymax) {
          newymax = plotdata[1].ymax;
        }
      }
    }
    if (plotdata[2] != null) {
      if ((plotdata[0] == null) && (plotdata[1] == null)) {
        newxmin = plotdata[2].xmin;
        newxmax = plotdata[2].xmax;
        newymin = plotdata[2].ymin;
        newymax = plotdata[2].ymax;
      } else {
        if (plotdata[2].xmin < newxmin) {
          newxmin = plotdata[2].xmin;
        }
        if (plotdata[2].xmax > newxmax) {
          newxmax = plotdata[2].xmax;
        }
        if (plotdata[2].ymin < newymin) {
          newymin = plotdata[2].ymin;
        }
        if (plotdata[2].ymax > newymax) {
          newymax = plotdata[2].ymax;
        }
      }
    }
    double limits[] = {newxmin,newxmax,newymin,newymax};
    return limits;
  }

  public double getXMin() {
    return xmin;
  }

  public double getXMax() {
    return xmax;
  }

  public double getYMin() {
    return ymin;
  }

  public double getYMax() {
    return ymax;
  }

  public boolean isAutoScale() {
      return autoscale;
  }

}
