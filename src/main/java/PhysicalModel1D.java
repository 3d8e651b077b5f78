/*
 * Models a one-dimensional domain from xmin to xmax, split into ordered, touching segments. Each
 * segment has its own division count and spacing, and is bound by type and 1-based index to an
 * entry in one of two area lists: coefficient rules or imported point arrays. A global grid index
 * is mapped to a segment and a local index, and that segment gives the x position; its bound area
 * object gives the area at that x. The editing methods split, merge or clip segments, and renumber
 * segment bindings when area entries are removed. State is saved through Externalizable as a
 * version, the scalars, then each list prefixed by its count.
 */
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class PhysicalModel1D implements Externalizable {
  
  private static final long serialVersionUID = 20030412L;
  
  /**
   * Written first by writeExternal; readExternal reads the rest of the stream only when the stored
   * value equals this one.
   */
  public static long CURRENT_VERSION = 20030412L;
  
  /**
   * Selectors for getN, getText and getExtendedText; AREA_RULE and AREA_IMPORT are also stored in
   * segments as their area type.
   */
  public static int SEGMENT_DIVIDER = 0;
  public static int AREA_RULE = 1;
  public static int AREA_IMPORT = 2;
  
  /**
   * Spacing direction codes handed to segments as their space type; only LEFT_TO_RIGHT is used in
   * this class.
   */
  public static int LEFT_TO_RIGHT = 0;
  public static int RIGHT_TO_LEFT = 1;
  public static int CENTER_TO_EDGE = 2;
  public static int EDGE_TO_CENTER = 3;
  
  /**
   * Kept in x order, with each segment's xmax equal to the next one's xmin; the editing methods
   * never remove the last remaining segment.
   */
  ArrayList segmentlist;
  ArrayList arearulelist;
  ArrayList importlist;
  double xmin = 0.0;
  double xmax = 1.0;
  /**
   * Defaults are the usual dry-air gas constant in J/(kg·K) and ratio of specific heats.
   */
  double R = 287.05;
  double gamma = 1.4;
  
  public PhysicalModel1D() {
    super();
    segmentlist = new ArrayList();
    arearulelist = new ArrayList();
    importlist = new ArrayList();
    segmentlist.add(new Segment(xmin,xmax,1,1.0,LEFT_TO_RIGHT));
  }
  
  /**
   * Throws at the first segment still bound to Segment.NOAREA, for example after its area rule was
   * removed; it never returns false.
   */
  public boolean validate() throws Exception {
    for(int j = 0; j < segmentlist.size(); j++) {
      if(((Segment)(segmentlist.get(j))).getAreaIndex() == Segment.NOAREA) {
        throw new Exception("each segment must have a valid area definition.");
      }
    }
    return true;
  }
  
  
  /**
   * Any unknown type yields 0.
   */
  public int getN(int type) {
    if(type == SEGMENT_DIVIDER) {
      return segmentlist.size();
    }
    else if(type == AREA_RULE) {
      return arearulelist.size();
    }
    else if(type == AREA_IMPORT) {
      return importlist.size();
    }
    return 0;
  }
  /**
   * Adjacent segments share their boundary point, so the count is the sum of divisions plus one;
   * divisions of 4 and 6 give 11 points, indexed 0 to 10.
   */
  public int getTotalGridPoints() {
    int total = 0;
    for(int i = 0; i < segmentlist.size(); i++) {
      total += ((Segment)(segmentlist.get(i))).getNDiv();
    }
    total++;
    return total;
  }
  public double getXMin() {
    return xmin;
  }
  
  public double getXMax() {
    return xmax;
  }
  /**
   * n is 1-based; an out-of-range n or an unknown type gives an empty string instead of an
   * exception.
   */
  public String getText(int type, int n) {
    try {
      if(type == SEGMENT_DIVIDER) {
        return ((Segment)(segmentlist.get(n-1))).toString();
      }
      else if(type == AREA_RULE) {
        return ((AreaObject)(arearulelist.get(n-1))).toString();
      }
      else if(type == AREA_IMPORT) {
        return ((AreaObject)(importlist.get(n-1))).toString();
      }
      else {
        return "";
      }
    }
    catch(IndexOutOfBoundsException e) {
      return "";
    }
  }
  /**
   * Differs from getText only for imported arrays, which are printed with toString(true).
   */
  public String getExtendedText(int type, int n) {
    try {
      if(type == SEGMENT_DIVIDER) {
        return ((Segment)(segmentlist.get(n-1))).toString();
      }
      else if(type == AREA_RULE) {
        return ((AreaObject)(arearulelist.get(n-1))).toString();
      }
      else if(type == AREA_IMPORT) {
        return ((AreaObject)(importlist.get(n-1))).toString(true);
      }
      else {
        return "";
      }
    }
    catch(IndexOutOfBoundsException e) {
      return "";
    }
  }
  
  /**
   * With divisions 4 and 6: i=4 gives relnum 0 in segment 1, so the shared boundary belongs to the
   * later segment; i=10 gives relnum 6, which is allowed; i=11 gives relnum 7 and throws.
   */
  public double getGridPointX(int i) throws ArrayIndexOutOfBoundsException {
    int relnum = i;
    int index = 0;
    // The loop never moves past the last segment, so any excess index ends up there and is caught
    // by the check below.
    for(int j = 0; ((j < (segmentlist.size() - 1)) && (((Segment)(segmentlist.get(j))).getNDiv() <= relnum)); j++) {
      relnum -= ((Segment)(segmentlist.get(j))).getNDiv();
      index++;
    }
    if(((Segment)(segmentlist.get(index))).getNDiv() < relnum) {
      throw new ArrayIndexOutOfBoundsException(relnum);
    }
    return ((Segment)(segmentlist.get(index))).getGridPoint(relnum);
  }
  /**
   * Uses the same index mapping as getGridPointX, then evaluates the bound area at that x.
   * AREA_RULE selects the rule list and any other type the import list. Any failure, such as a
   * NOAREA binding, becomes an ArrayIndexOutOfBoundsException carrying the area index.
   */
  public double getGridPointArea(int i) throws ArrayIndexOutOfBoundsException {
    int relnum = i;
    int index = 0;
    double areavalue = 1.0;
    for(int j = 0; ((j < (segmentlist.size() - 1)) && (((Segment)(segmentlist.get(j))).getNDiv() <= relnum)); j++) {
      relnum -= ((Segment)(segmentlist.get(j))).getNDiv();
      index++;
    }
    if(((Segment)(segmentlist.get(index))).getNDiv() < relnum) {
      throw new ArrayIndexOutOfBoundsException(relnum);
    }
    try {
      double x = ((Segment)(segmentlist.get(index))).getGridPoint(relnum);
      int areatype = ((Segment)(segmentlist.get(index))).getAreaType();
      int areaindex = ((Segment)(segmentlist.get(index))).getAreaIndex();
      if(areatype == AREA_RULE) {
        areavalue = ((AreaObject)(arearulelist.get(areaindex - 1))).getArea(x);
      }
      else {
        areavalue = ((AreaObject)(importlist.get(areaindex - 1))).getArea(x);
      }
    }
    catch(Exception ee) {
      throw new ArrayIndexOutOfBoundsException(((Segment)(segmentlist.get(index))).getAreaIndex());
    }
    return areavalue;
  }
  /**
   * Like the other segment accessors below, this takes a 1-based segment number and returns zero
   * when the number is out of range.
   */
  public int getSegmentNDiv(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).getNDiv();
    }
    else {
      return 0;
    }
  }
  public double getSegmentXMin(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).xmin;
    }
    else {
      return 0.0;
    }
  }
  public double getSegmentXMax(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).xmax;
    }
    else {
      return 0;
    }
  }
  public double getSegmentSpace(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).getSpace();
    }
    else {
      return 0.0;
    }
  }
  public int getSegmentSpaceType(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).getSpaceType();
    }
    else {
      return 0;
    }
  }
  public int getSegmentAreaIndex(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).getAreaIndex();
    }
    else {
      return 0;
    }
  }
  public int getSegmentAreaType(int i) {
    if((i > 0) && (i <= segmentlist.size())) {
      return ((Segment)(segmentlist.get(i - 1))).getAreaType();
    }
    else {
      return 0;
    }
  }
  /**
   * Returns the point count of imported array i (1-based), or 0 when i is out of range.
   */
  public int getAreaImportLength(int i) {
    if((i > 0) && (i <= importlist.size())) {
      return ((AreaObject)(importlist.get(i - 1))).getSize();
    }
    else {
      return 0;
    }
  }
  
  //GETTERS AND SETTERS
  public double getGamma() {
    return gamma;
  }
  public double getR() {
    return R;
  }
  public void setGamma(double g) {
    gamma = g;
  }
  public void setR(double r) {
    R = r;
  }
  
  /**
   * Appends the rule, so its 1-based number for segment binding is the new list size.
   */
  public void addAreaRule(double x5,double x4,double x3,double x2,double x1,double x0,double c_cos,double c_sin,double w_cos,double w_sin,double exp_cos,double exp_sin) {
    arearulelist.add(new AreaObject(x5,x4,x3,x2,x1,x0,c_cos,c_sin,w_cos,w_sin,exp_cos,exp_sin));
  }
  public boolean removeSegmentDivider(int i) {
    if(segmentlist.size() == 1) {
      return false;
    }
    // Merges segments i-1 and i (0-based) by stretching segment i back to the earlier start;
    // segment i keeps its settings. For [0,0.3],[0.3,0.6],[0.6,1] and i=1, the result is
    // [0,0.6],[0.6,1]. An i of 0 throws here and ends up returning false.
    try {
      ((Segment)(segmentlist.get(i))).setXMin(((Segment)(segmentlist.get(i - 1))).xmin);
      segmentlist.remove(i - 1);
    }
    catch(IndexOutOfBoundsException e) {
      // Past the end, only i equal to the size is accepted; it merges the last two segments,
      // keeping the second-to-last one's settings.
      if(i != segmentlist.size()) {
        return false;
      }
      else {
        ((Segment)(segmentlist.get(i - 2))).setXMax(((Segment)(segmentlist.get(i - 1))).xmax);
        segmentlist.remove(i - 1);
      }
    }
    return true;
  }
  /**
   * Returns true even when x lies on an existing boundary and nothing is split. Splitting [0,1] at
   * 0.4 inserts a default [0,0.4] segment and narrows the original, with its settings kept, to
   * [0.4,1].
   */
  public boolean addSegmentDivider(double x) {
    
    // x > xmax or x < xmin
    if((x > xmax) || (x < xmin)) {
      return false;
    }
    
    // Split the segment that strictly contains x.
    for(int i = 0; i < segmentlist.size(); i++) {
      if((x > ((Segment)(segmentlist.get(i))).xmin) && (x < ((Segment)(segmentlist.get(i))).xmax)) {
        segmentlist.add(i,new Segment(((Segment)(segmentlist.get(i))).xmin,x,1, 1.0, LEFT_TO_RIGHT));
        ((Segment)segmentlist.get(i+1)).setXMin(x);
        break;
      }
    }
    return true;
  }
  public boolean removeAreaRule(int i) {
    try {
      arearulelist.remove(i-1);
    }
    catch(IndexOutOfBoundsException e) {
      return false;
    }
    
    //need to rebind all of the segments so they dont' screw up
    for(int j = 0; j < segmentlist.size(); j++) {
      Segment s = (Segment)(segmentlist.get(j));
      if(s.getAreaType() == AREA_RULE) {
        // Segments bound to higher indices move down with the shifted list.
        if(s.getAreaIndex() == i) {
          s.setArea(Segment.NOAREA,Segment.NOAREA);
        }
        else if(s.getAreaIndex() > i) {
          s.setArea(s.getAreaIndex() - 1,AREA_RULE);
        }
      }
    }
    
    return true;
  }
  /**
   * The pair is appended as is; its 1-based number is the new import list size.
   */
  public void addAreaArrayPoints(double[] x, double[] ax) {
    importlist.add(new AreaObject(x,ax));
  }
  public boolean removeAreaArrayPoints(int i) {
    try {
      importlist.remove(i-1);
    }
    catch(IndexOutOfBoundsException e) {
      return false;
    }
    
    //need to rebind all of the segments so they dont' screw up
    for(int j = 0; j < segmentlist.size(); j++) {
      Segment s = (Segment)(segmentlist.get(j));
      if(s.getAreaType() == AREA_IMPORT) {
        // Segments bound to higher indices move down with the shifted list.
        if(s.getAreaIndex() == i) {
          s.setArea(Segment.NOAREA,Segment.NOAREA);
        }
        else if(s.getAreaIndex() > i) {
          s.setArea(s.getAreaIndex() - 1,AREA_IMPORT);
        }
      }
    }
    
    return true;
  }
  public boolean changeXMin(double m) {
    
    //this is a psychotic error... hopefully the user won't be bad enough to try it.
    if(m > xmax) {
      // m equal to xmax is accepted.
      return false;
    }
    
    xmin = m;
    

    // For [0,0.3],[0.3,1] and m=0.5, the first segment is dropped and the second becomes [0.5,1].
    // A smaller m simply stretches the first segment. The size check keeps at least one segment.
    while(segmentlist.size() > 1) {
      // Segments ending at or before the new xmin are dropped from the front; the first remaining
      // one is then clipped to start at xmin.
      if(((Segment)segmentlist.get(0)).xmax <= m) {
        segmentlist.remove(0); // Get rid of all segments that are irrelevant
      }
      else {
        break;
      }
    }
    
    ((Segment)segmentlist.get(0)).setXMin(xmin);
    return true;
  }
  public boolean changeXMax(double m) {
    
    //this is a psychotic error... hopefully the user won't be bad enough to try it.
    if(m < xmin) {
      return false;
    }
    
    xmax = m;
    
    // The loop stops at index 1, so segment 0 is never removed even when the new xmax lies before
    // its start.
    int startvalue = segmentlist.size() - 1;
    for(int i = startvalue; i > 0; i--) {
      
      // Segments starting at or past the new xmax are dropped from the back; the last remaining
      // one is then clipped to end at xmax.
      if(((Segment)segmentlist.get(i)).xmin >= m) {
        segmentlist.remove(i); // Get rid of all segments that are irrelevant
      }
      else {
        break;
      }
    }

    ((Segment)segmentlist.get(segmentlist.size()-1)).setXMax(xmax);
    return true;
  }
  
  /**
   * i is 1-based. The area number and type are stored as given and are only resolved later, in
   * getGridPointArea.
   */
  public boolean setSegmentInformation(int i, int n, double s, int type, int areanum, int areatype) {
    if((i > 0) && (i <= segmentlist.size())) {
      ((Segment)(segmentlist.get(i-1))).setDivisions(n,s,type);
      ((Segment)(segmentlist.get(i-1))).setArea(areanum,areatype);
      return true;
    }
    return false;
  }
  /**
   * The Externalizable no-arg constructor runs first and adds one default segment, so only the
   * segment list is cleared. On a version mismatch nothing more is read, the segment list stays
   * empty, and the default scalars remain.
   */
  public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {
    long version = stream.readLong();
    segmentlist.clear();
    if(version == CURRENT_VERSION) {
      xmin = stream.readDouble();
      xmax = stream.readDouble();
      gamma = stream.readDouble();
      R = stream.readDouble();
    
    
      int numsegments = stream.readInt();
    
      for(int i = 0; i < numsegments; i++) {
        segmentlist.add((Segment)(stream.readObject()));
      }
      int numarearules = stream.readInt();
      for(int i = 0; i < numarearules; i++) {
        arearulelist.add((AreaObject)(stream.readObject()));
      }
      int numareaimport = stream.readInt();

      for(int i = 0; i < numareaimport; i++) {
         importlist.add((AreaObject)(stream.readObject()));
      }
    }
  }
  
  /**
   * Writes gamma before R; readExternal must read the fields in exactly this order.
   */
  public void writeExternal(ObjectOutput stream) throws IOException {
    stream.writeLong(CURRENT_VERSION);
    
    stream.writeDouble(xmin);
    stream.writeDouble(xmax);
    stream.writeDouble(gamma);
    stream.writeDouble(R);
    
    stream.writeInt(segmentlist.size());
    for(int i = 0; i < segmentlist.size(); i++) {
      stream.writeObject(segmentlist.get(i));
    }
    stream.writeInt(arearulelist.size());
    for(int i = 0; i < arearulelist.size(); i++) {
      stream.writeObject(arearulelist.get(i));
    }
    stream.writeInt(importlist.size());
    for(int i = 0; i < importlist.size(); i++) {
      stream.writeObject(importlist.get(i));
    }
  }
}
