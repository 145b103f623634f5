/*
 * Keeps the app's storage and small helpers as static state over one private SharedPreferences
 * file. Each message is saved as a caret-joined record under its PK. A separate caret-joined index
 * string lists the PKs in display order, and further keys hold the message count, the last PK
 * handed out and the text size. init must run before any other preference method, because all of
 * them use the static sharedpreferences and editor it sets. getMessageList reads records back in
 * index order, while deleteMessage and the reorder path in MainAct edit the index through
 * removeEntryFromIndexStr, addEntryInIndexString and printArray.
 */
package mgame.rahul.mtextmessges;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Fc {
    /**
     * Besides naming preference keys, several of these strings also serve as Intent extra names
     * when MainAct opens the editor.
     */
    public static final String noOfmsgStoredStr = "noOfmsgStoredStr";
    public static String isNewMessage = "isNewMessage";
    public static String currentMsgPKStr = "currentMsgPKStr";
    public static String messageIndexNo = "messageIndexNo";
    public static String msgTitle = "msgTitle";
    public static String msgBody = "msgBody";
    public static String isAppOpenedForFirstTime = "isAppOpenedForFirstTime";
    /**
     * Key of the display-order index: message PKs joined by '^', such as "3^1^2", with the first
     * PK shown first.
     */
    public static String indexSeqForPKs = "indexSeqForPKs";
    public static String oldScrollPosition = "oldScrollPosition";
    public static String textSizeStr = "textSizeStr";


    public static String isCompressedView = "isCompressedView";


    /**
     * Both are null until init runs. The one editor is shared, so any commit also writes puts that
     * other methods left pending on it.
     */
    public static SharedPreferences sharedpreferences;
    public static SharedPreferences.Editor editor;
    public static AdView adView;

    public static Context context;
    public static boolean shouldIShowAdds;

    /**
     * Line limits applied to a message while it is compressed.
     */
    public static int maxLinesForBody = 3;
    public static int maxLinesForTitle = 1;

    /**
     * Used when no size is stored, and by resetTextSize.
     */
    public static int defaultTextSize = 20;

    public static String addUnitBanner="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" ;


    /**
     * MainAct calls this from initialise before anything reads preferences.
     */
    public static void init(Context contextIn)
    {
        context=contextIn;
        sharedpreferences = context.getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public static float getTextSize()
    {
        return sharedpreferences.getFloat(textSizeStr,defaultTextSize);
    }

    /**
     * Only reads: it returns the last saved PK plus one, so 1 when none was saved. The new value
     * is stored only when a save writes currentMsgPKStr, as saveWelcomeMessage in MainAct does.
     */
    public static int getPKForNewMessage()
    {
        return sharedpreferences.getInt(currentMsgPKStr,0)+1;
    }

    public static int getNoOfMessagesStored()
    {
        return sharedpreferences.getInt(noOfmsgStoredStr,0);
    }


    public static void log(String str) {
        Log.e("Fc",str);
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives sqrt(9+16) = 5.
     */
    public static double  getDistanceBetween(double x1,double y1,double x2,double y2)
    {
        return (Math.pow(Math.pow(x1-x2,2)+Math.pow(y1-y2,2),0.5));

    }

    /**
     * Scaling x by -1 mirrors the picture left to right; createBitmap returns a filtered bitmap of
     * the same width and height.
     */
    public static Bitmap invertImage(Bitmap imgIn)
    {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(imgIn, 0, 0, imgIn.getWidth(), imgIn.getHeight(), matrix, true);

    }

    public static String getStringOutOfAMessageObj(Message messageObj)
    {
        // Stored as pk^title^body^compressed, the layout that getMessageObjFromInputStr splits
        // back apart. A "%" or "^" typed in the title or body is kept as "%25" or "%5E".
        return ""+messageObj.msgPK+"^"+messageObj.title.replace("%","%25").replace("^","%5E")+"^"+messageObj.body.replace("%","%25").replace("^","%5E")+"^"+messageObj.isThisMsgCompressed;


    }

    /**
     * The -1 limit keeps trailing empty fields, so an empty body still yields four pieces, and
     * escaped carets never split. Decoding %5E before %25 reverses the encoding: a title "50%^off"
     * is stored as "50%25%5Eoff", becomes "50%25^off", then "50%^off".
     */
    public static Message getMessageObjFromInputStr(String inpMessageStr)
    {
        String tempFieldsArray[]=inpMessageStr.split("\\^",-1);
        return new Message(Integer.parseInt(tempFieldsArray[0]),tempFieldsArray[1].replace("%5E","^").replace("%25","%"),tempFieldsArray[2].replace("%5E","^").replace("%25","%"),Boolean.parseBoolean(tempFieldsArray[3]));

    }

    /**
     * Overwrites only the record under the message's PK. The index string and count are left as
     * they are, so this suits messages already listed.
     */
    public static void saveMessageToSharedPreff(Message message)
    {
        editor.putString("" + message.msgPK, Fc.getStringOutOfAMessageObj(message));
        editor.commit();
    }

    /**
     * Empty pieces are skipped, so an empty index gives an empty list and an index like "5^"
     * yields one message.
     */
    public static ArrayList<Message> getMessageList()
    {
        ArrayList<Message> listOfMesages = new ArrayList<Message>();
        String indexSequenceStr = sharedpreferences.getString(Fc.indexSeqForPKs, "");

        String pksArray[]=indexSequenceStr.split("\\^",-1);

        for(int i=0;i < pksArray.length;i++){
            if(pksArray[i].length() > 0) {
                String messageStr = sharedpreferences.getString("" + pksArray[i], "");
                listOfMesages.add(Fc.getMessageObjFromInputStr(messageStr));
            }
        }
        return listOfMesages;

    }


    /**
     * Each step is a tenth of a new TextView's default size as getTextSize returns it, in pixels.
     * If that were 42, a stored 20 would become 24.2. Needs the context set by init.
     */
    public static void textSizePlus() {
        float tempTextSize= Fc.getTextSize()+(new TextView(Fc.context)).getTextSize()/10;
        editor.putFloat(Fc.textSizeStr,tempTextSize);
        editor.commit();
    }


    public static void textSizeMinus() {
        float tempTextSize= Fc.getTextSize()-(new TextView(Fc.context)).getTextSize()/10;
        // Going below zero falls back to one step instead, so the stored size stays positive.
        if(tempTextSize < 0 )
            tempTextSize= (new TextView(Fc.context)).getTextSize()/10;
        editor.putFloat(Fc.textSizeStr,tempTextSize);
        editor.commit();
    }

    public static void resetTextSize() {

        editor.putFloat(Fc.textSizeStr,Fc.defaultTextSize);
        editor.commit();
    }

    /**
     * Joins with '^' and no trailing separator: {"3","1"} gives "3^1", and an empty array gives
     * "".
     */
    public static String printArray(String array[])
    {
        String str="";
        for(int i=0;i<array.length;i++)
        {
            str+=array[i];
            if(i!=array.length-1)
                str+="^";
        }

        return  str;

    }

    /**
     * The record removal, the shortened index and the decremented count go out in one commit.
     * currentMsgPKStr is left alone, so the next new PK still follows the last one handed out.
     */
    public static void deleteMessage(Message message) {
        editor.remove(""+message.msgPK);
        String indexString=Fc.sharedpreferences.getString(Fc.indexSeqForPKs,"");

        Fc.log("Before Deleting="+indexString);
        //updating PK array



        indexString=removeEntryFromIndexStr(indexString,Integer.toString(message.msgPK));
        editor.putString(Fc.indexSeqForPKs,indexString);

        Fc.log("After Deleting="+indexString);



        editor.putInt(noOfmsgStoredStr,getNoOfMessagesStored() - 1);
        editor.commit();

    }

    /**
     * Expects entry exactly once, since the result array is one slot shorter; matching ignores
     * case. "3^1^2" minus "1" gives "3^2".
     */
    public static String removeEntryFromIndexStr(String indexStr,String entry) {

        String[] arr=indexStr.split("\\^",-1);

        String[] tempArray=new String[arr.length-1];
        int n=0;


        for(int i=0; i<arr.length;i++)
        {
            if(!arr[i].equalsIgnoreCase(entry) ) {
                tempArray[n] = arr[i];
                n++;
            }
        }

        return Fc.printArray(tempArray);
    }



    /**
     * Inserts eleToAdd at position index and shifts later PKs right, so index must be from 0 to
     * the current count. "3^2" with index 1 and "1" gives "3^1^2". An empty indexStr splits to one
     * empty piece, so inserting "5" at 0 gives "5^", whose empty tail getMessageList skips.
     */
    public static String addEntryInIndexString(String indexStr,int index ,String eleToAdd)
    {
        String arrayofPK[]=indexStr.split("\\^",-1);
        int n=0;
        String[] tempArray=new String[arrayofPK.length+1];


        for(int i=0;i<tempArray.length;i++)
        {
            if(i == index )
                tempArray[i]=eleToAdd;
            else
            {
                tempArray[i]=arrayofPK[n];
                n++;
            }

        }

        return Fc.printArray(tempArray);

    }

    /**
     * Clears every child of the ad's current parent, not only the ad, so the static adView can be
     * attached elsewhere. Nothing happens when it has no parent.
     */
    public static void removeParentForAdView()
    {
        ViewGroup parent = (ViewGroup) adView.getParent();
        if(parent != null) {
            parent.removeAllViews();
        }

    }

    /**
     * Absolute value.
     */
    public static double  getModulus(double input) {

        if (input >=0)
            return input;
        else
            return -input;
    }

    /**
     * Both ends are excluded, and the bounds may come in either order: val 5 with a 10 and b 0 is
     * true, while val 10 is false.
     */
    public static boolean isValInRangeAandB(double val,double a,double b)
    {

        //reversing the value if a is greater than b
        if(a>b)
        {
            double temp=a;
            a=b;
            b=temp;
        }


        return (  (val<b) & (val>a) );
    }







}
