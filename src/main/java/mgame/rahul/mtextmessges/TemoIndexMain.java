/*
 * Shows the list of stored messages and acts as the entry point that prepares shared state.
 * onCreate initialises Fc, builds the shared banner in Fc.adView, seeds two messages on first
 * launch, reads an optional scroll position and builds the whole view in code. getFullView puts
 * the toolbar at the top, the ad bar at the bottom and the list between them. It is rebuilt after
 * a delete or a text size change, each time after detaching Fc.adView, because that single view is
 * added to every new layout. Long press offers copy, edit or delete; the menu opens
 * NewEditMassageAct or changes the text size.
 */
package mgame.rahul.mtextmessges;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class TemoIndexMain extends AppCompatActivity {

    Context context;
    LinearLayout llForBannerAdd;
    RelativeLayout relativeLayout;
    GestureDetector mGestureDetector;


    /**
     * Reloaded from Fc on each rebuild; its indexes match the list rows and the position handed to
     * the editor.
     */
    List<Message> messagesList;

    /**
     * First visible row to restore; it comes from the Intent extra or from currentScrollPos just
     * before a rebuild.
     */
    int ScrollPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before anything here reads Fc.sharedpreferences or Fc.editor, including the
        // first-launch seeding below.
        Fc.init(this);





        // Held in a static field so every rebuild of the layout reuses the same banner instead of
        // requesting a new ad.
        Fc.adView=new AdView(this);
        Fc.adView.setAdSize(AdSize.BANNER);
        Fc.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        Fc.adView.loadAd(adRequest);


        // Seeding runs before the view is built so the two messages show in the first list.
        addFirstTimeInstallationMessage();
        context=this;



        // Extras are optional here, unlike in the editor; without them the list starts at row 0.
        if(getIntent().getExtras()!=null)
        {
            ScrollPosition=getIntent().getExtras().getInt(Fc.oldScrollPosition);
        }

        setContentView(getFullView());

    }


    public RelativeLayout getFullView() {

        setTheme(R.style.AppTheme_NoActionBar);

        relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(Color.WHITE);
        relativeLayout.setBackgroundResource(R.drawable.texture);

        int TOOLBAR_ID;
        int ADVT_BAR_ID;

        // View.generateViewId exists only from API 17, so older devices get the fixed ids 100 and
        // 101.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            TOOLBAR_ID=100;
            ADVT_BAR_ID=101;
            }
        else
        {
            TOOLBAR_ID=View.generateViewId();
            ADVT_BAR_ID=View.generateViewId();
        }


        Toolbar myToolbar = new Toolbar(context);
        myToolbar.setTitle("My Messages:");
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setBackgroundColor(Color.parseColor("#7b4d18"));
        myToolbar.setId(TOOLBAR_ID);
        // Making this the action bar is what lets onCreateOptionsMenu put the menu into it.
        setSupportActionBar(myToolbar);
        RelativeLayout.LayoutParams p3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p3.addRule(RelativeLayout.ALIGN_PARENT_START);
        relativeLayout.addView(myToolbar, p3);



        RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(getAdvertismentBarLL(ADVT_BAR_ID), p);


        // The list fills the space between the toolbar and the ad bar through BELOW and ABOVE,
        // which depend on both ids set above.
        RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        p2.addRule(RelativeLayout.BELOW,TOOLBAR_ID);
        p2.addRule(RelativeLayout.ABOVE,ADVT_BAR_ID);
        relativeLayout.addView(addListView(), p2);

        return relativeLayout;
    }




    public LinearLayout addListView()
    {
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setPadding(0,10,0,10);
        linearLayout.addView(getView());
        return linearLayout;
    }




    /**
     * Adds a 3 px divider, then the shared banner centred with 5 px top padding. addView fails if
     * Fc.adView still has a parent, which is why rebuilds call Fc.removeParentForAdView first.
     */
    public LinearLayout getAdvertismentBarLL(int ID)
    {
        llForBannerAdd= new LinearLayout(context);
        llForBannerAdd.setOrientation(LinearLayout.VERTICAL);
        llForBannerAdd.setId(ID);

        // to make a Parting line b/w Layouts.................. ;
        View view =new View(context);
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
        view.setBackgroundResource(R.color.colorTVBorders);
        llForBannerAdd.addView(view, p);



        LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.gravity= Gravity.CENTER_HORIZONTAL;
        Fc.adView.setPadding(0,5,0,0);
        llForBannerAdd.addView(Fc.adView, p2);

        return llForBannerAdd;
    }




    private ListView getView()
    {

        messagesList=Fc.getMessageList();



        ListView lv = new ListView(context);

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int position, long id) {



                // Captured as final so the dialog callbacks, which run later, act on the row that
                // was pressed.
                final Message message = messagesList.get(position);


                CharSequence choice[]= new CharSequence[]{"Copy to Clipboard","Edit","Delete"};
                AlertDialog.Builder popupList=new AlertDialog.Builder(context)
                        .setItems(choice, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // which follows the order of the choice array: 0 copy, 1 edit, 2
                                // delete.
                                if(which==0)
                                {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("simple text",messagesList.get(position).body);
                                    clipboard.setPrimaryClip(clip);
                                    // After copying, the whole task goes to the background instead
                                    // of staying on the list.
                                    moveTaskToBack(true);
                                }
                                else if(which==1)
                                {
                                    // The editor needs index, title, body and key when
                                    // isNewMessage is false, and it reads the extras without
                                    // checks.
                                    myFinish();
                                    Intent  intent=new Intent(context,NewEditMassageAct.class);
                                    intent.putExtra(Fc.isNewMessage,false);
                                    intent.putExtra(Fc.messageIndexNo,position);
                                    intent.putExtra(Fc.msgTitle,message.title);
                                    intent.putExtra(Fc.msgBody, message.body);
                                    intent.putExtra(Fc.currentMsgPKStr,message.msgPK+"");
                                    startActivity(intent);
                                }
                                else if(which==2)      // Delete
                                {

                                    final AlertDialog.Builder confirm = new AlertDialog.Builder(context).setTitle("Delete the message?");
                                    confirm.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Fc.deleteMessage(message);

                                            // To remember the Scroll position.
                                            ScrollPosition=currentScrollPos;

                                            // Rebuilding re-reads the list from Fc, so the deleted
                                            // row disappears and the saved scroll row is restored.
                                            Fc.removeParentForAdView();
                                            setContentView(getFullView());
                                        }
                                    });
                                    confirm.setNegativeButton("NO",null);
                                    confirm.show();
                                }
                            }
                        });



                popupList.show();

                // Returning false reports the long press as not consumed.
                return false;
            }


        });



        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept for restoring after a rebuild.
                currentScrollPos=firstVisibleItem;

            }
        });

        // Each row shows the title (red) and the body at the saved text size.
        lv.setAdapter(new ArrayAdapter<Message>(context, android.R.layout.simple_list_item_2, android.R.id.text1, messagesList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass inflates or recycles a two-line row; its default text1 text is
                // then replaced with the title.
                View row = super.getView(position, convertView, parent);
                TextView tvTitle = (TextView) row.findViewById(android.R.id.text1);
                tvTitle.setText(messagesList.get(position).title);
                tvTitle.setTextSize(Fc.getTextSize());
                tvTitle.setTextColor(Color.rgb(192, 0, 0));
                TextView tvBody = (TextView) row.findViewById(android.R.id.text2);
                tvBody.setText(messagesList.get(position).body);
                tvBody.setTextSize(Fc.getTextSize());
                return row;
            }
        });

        // The list opens at the remembered row instead of the top.
        lv.setSelection(ScrollPosition);

        return lv;
    }


    /**
     * Updated on every scroll callback and copied into ScrollPosition only when a delete triggers
     * a rebuild.
     */
    int currentScrollPos;




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {




        // Set only by the three zoom items, the only ones that need the list redrawn.
        boolean doIhaveToRefresh=false;

        int id = item.getItemId();
        if (id == R.id.NewMessage) {
            myFinish();
            Intent  intent=new Intent(context,NewEditMassageAct.class);
            intent.putExtra(Fc.isNewMessage,true);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.NewMessageFromClipboard) {
            String textForClipboard="";

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a plain-text primary clip fills the body; otherwise the new message starts with
            // an empty body.
            if (clipboard.hasPrimaryClip()) {
                ClipDescription description = clipboard.getPrimaryClipDescription();
                ClipData data = clipboard.getPrimaryClip();

                if (data != null && description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                {
                    textForClipboard=String.valueOf(data.getItemAt(0).getText());
                }
            }

            myFinish();
            Intent  intent=new Intent(context,NewEditMassageAct.class);
            intent.putExtra(Fc.isNewMessage,true);
            intent.putExtra(Fc.msgBody,textForClipboard);
            startActivity(intent);
        }



        if(item.getItemId()==R.id.zoomPlus)
        {
            Fc.textSizePlus();
            doIhaveToRefresh=true;
        }

        else if(item.getItemId()==R.id.zoomMinus)
        {
            Fc.textSizeMinus();
            doIhaveToRefresh=true;
        }
        else if(item.getItemId()==R.id.zoomReset)
        {
            Fc.resetTextSize();
            doIhaveToRefresh=true;
        }


        // Rebuilding reapplies Fc.getTextSize to every row after a zoom change.
        if(doIhaveToRefresh)
        {
            Fc.removeParentForAdView();
            setContentView(getFullView());
        }
        return super.onOptionsItemSelected(item);
    }




    public void myFinish()
    {
        // Detach the shared ad view from its parent before finishing.
        final ViewGroup parent = (ViewGroup) Fc.adView.getParent();
        // removeAllViews on the parent also drops the divider, which is harmless because the
        // activity is finishing.
        if (parent != null) {
            parent.removeAllViews();
        }
        finish();
    }


    public void makeIndexFromShearedPreff(LinearLayout allTitles) {
    }


    /**
     * Builds the labels "1" to n for n stored messages, e.g. 3 gives {"1","2","3"}, and an empty
     * array when none are stored.
     */
    public static String[] getIndexOptions()
    {
        String[] items=new String[Fc.getNoOfMessagesStored()];

        for(int i=0;i<items.length;i++)
        {
            items[i]=(i+1)+"";
        }

        return items;
    }





    /**
     * Follows the same steps as the editor's save for a new message: count plus one, last key, "^"
     * sequence, then the record, all in one commit.
     */
    public void saveWelcomeMessage(Message ms)
    {
        Fc.editor.putInt(Fc.noOfmsgStoredStr,Fc.getNoOfMessagesStored()+1);
        Fc.editor.putInt(Fc.currentMsgPKStr,ms.msgPK);

        String indexSeqForPKs="";
        if(Fc.sharedpreferences.getString(Fc.indexSeqForPKs,"").length()>0)
        {
            indexSeqForPKs=Fc.sharedpreferences.getString(Fc.indexSeqForPKs,"")+"^"+ms.msgPK;
        }
        else
        {
            indexSeqForPKs=ms.msgPK+"";
        }

        Fc.editor.putString(Fc.indexSeqForPKs,indexSeqForPKs);


        Fc.editor.putString(ms.msgPK+"",Fc.getStringOutOfAMessageObj(ms));
        Fc.editor.commit();
    }




    public void addFirstTimeInstallationMessage()
    {
        // A missing flag reads as true, so seeding runs only until the first commit below stores
        // false.
        boolean isAppOpenedForFirstTime= Fc.sharedpreferences.getBoolean(Fc.isAppOpenedForFirstTime,true);

        if(isAppOpenedForFirstTime)
        {
            // The false flag is put in the shared editor and persisted by the commit inside the
            // first saveWelcomeMessage call.
            Fc.editor.putBoolean(Fc.isAppOpenedForFirstTime,false);
            Message ms1=new Message(Fc.getPKForNewMessage(),"Welcome","Click menu (Top Right) to create a new message.",false);
            saveWelcomeMessage(ms1);
            Message ms2=new Message(Fc.getPKForNewMessage(),"Instructions:","[Click to Expand/Shrink] \n\n1.Long Press the message to Copy/ Edit/ Delete\n" +
                    "2.Click on Index Number Box to change the position in the list\n" +
                    "3.Click Menu to add new message\n" +
                    "4.Click zoom +, zoom - or zoom reset buttons to adjust the text size\n" +
                    "\nUse this to store your notes, memos and ToDo lists!!",true);

            // Each message is saved and committed in turn, so the second one is appended after the
            // first in the key sequence.
            saveWelcomeMessage(ms2);



        }

    }


}
