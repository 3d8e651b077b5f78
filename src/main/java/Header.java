import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

//---------------------------------------------------//
// Header Class                                      //
//                                                   //
// This is just a simple class to write the header   //
// on the Gryphon Files, so that we can keep track of  //
// the fact that they may change between versions.   //
//---------------------------------------------------//

class Header implements Externalizable{
	public static long CURRENT_VERSION=20020718L;	

	public int numphysicalmodels=0;
	public int numgrids=0;
	public int numsolvers=0;
	public int numbcs=0;

	public Header(){} // empty contructor

	// external interface methods
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		long correct_version=input.readLong();
		// Counts are read only when the stored version equals CURRENT_VERSION; otherwise they stay
		// 0 and the remaining four ints are left unread in the stream.
		if(correct_version==CURRENT_VERSION){

			numphysicalmodels=input.readInt();
			numgrids=input.readInt();
			numsolvers=input.readInt();
			numbcs=input.readInt();
		}

	}

	public void writeExternal(ObjectOutput output) throws IOException {
		// The version long must come first, because readExternal checks it before reading the
		// counts.
		output.writeLong(CURRENT_VERSION);

		output.writeInt(numphysicalmodels);
		output.writeInt(numgrids);
		output.writeInt(numsolvers);
		output.writeInt(numbcs);

	}

}
