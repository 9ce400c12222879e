package chess.icc;

/*
	One datagram from the server, queued for mydispatch or ListHandler:
	dg is its number, argN its N-th field ("" when the server sent fewer).
*/
public class newBoardData
{
	int dg;
	int type;
	String arg1="",arg2="",arg3="",arg4="",arg5="",arg6="",arg7="",arg8="",arg9="",arg10="";
	String arg11="",arg12="",arg13="",arg14="",arg15="",arg16="",arg17="",arg18="",arg19="",arg20="";

	/**
	 * Fills arg1.. from the datagram's fields, in order; extra fields are ignored.
	 */
	void setArgs(java.util.List<String> fields)
	{
		String[] a = new String[20];
		for (int i = 0; i < a.length; i++)
			a[i] = i < fields.size() ? fields.get(i) : "";
		arg1=a[0]; arg2=a[1]; arg3=a[2]; arg4=a[3]; arg5=a[4]; arg6=a[5]; arg7=a[6]; arg8=a[7]; arg9=a[8]; arg10=a[9];
		arg11=a[10]; arg12=a[11]; arg13=a[12]; arg14=a[13]; arg15=a[14]; arg16=a[15]; arg17=a[16]; arg18=a[17]; arg19=a[18]; arg20=a[19];
	}
}
