/*
 * Lets the user edit one message, either new or existing, and stores it in shared preferences
 * through Fc. onCreate binds the views, optionally adds a banner ad, sets the toolbar title and
 * fills the fields from the Intent extras. It also installs a layout listener that shrinks the
 * body editor while the soft keyboard is open. The Intent must carry extras, and isNewMessage
 * decides whether a fresh key comes from Fc.getPKForNewMessage or the existing key, index and
 * title are read. Save, Cancel and Back all finish and start MainAct; Save and Back first call
 * save().
 */
package mgame.rahul.mtextmessges;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class NewEditMassageAct extends AppCompatActivity {

    /**
     * Kept so the anonymous click listeners can build Intents back to MainAct.
     */
    Context context;

    LinearLayout llbtnSave;
    EditText etTitle;
    EditText etBody;
    Button btnSave;
    Button btnCancel;

    String msgTitle="";
    String msgBody="";
    /**
     * Decimal string of the message key; save() uses it as the preference key and parses it back
     * to int, so it must stay numeric.
     */
    String currentMsgPKStr;

    /**
     * Zero-based list position; the screen shows it plus one.
     */
    int messageIndexNo;
    boolean isNewMessage;

    Toolbar toolbar;
    LinearLayout advtBarLL;
    RelativeLayout topRelativeLayout;
    RelativeLayout superParentRL;

    TextView tvIndexNo;


    boolean isVertualKeyboardVisible=false;
    /**
     * Despite the name, this is overwritten with the visible frame height on every layout pass,
     * open keyboard or not.
     */
    int windowHeightWhenKeyboardWasOpened;
    /**
     * Layout height of the body before compression, restored when the keyboard closes.
     */
    int etBodyHeightWithoutKeyboard;
    /**
     * Stops a second compression, which would record the already shrunk height as the original.
     */
    boolean isEtBodyCompressed=false;
    boolean doesEtBodyHasFocus=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_message_layout);

        context=this;

        // Views are bound first because every later step reads these fields; the keyboard listener
        // later reads toolbar, which only setToolbar assigns.
        initAllViews();
        setAdvert();
        setToolbar();
        setFields();
        forVertualKeyBoardProblem();
    }




    public void initAllViews()
    {
        tvIndexNo=(TextView)findViewById(R.id.tvIndexNo);
        etTitle=(EditText)findViewById(R.id.etTitle);
        // The title is 1.2 times the body size, e.g. a stored size of 15 gives 18.
        etTitle.setTextSize((float)(Fc.getTextSize()*1.2));
        etTitle.setTextColor(Color.rgb(192,0,0));
        etBody=(EditText)findViewById(R.id.etBody);
        etBody.setTextSize(Fc.getTextSize());
        btnSave=(Button)findViewById(R.id.btnSave);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        advtBarLL=(LinearLayout)findViewById(R.id.advtBarLL);
        topRelativeLayout =(RelativeLayout)findViewById(R.id.topRelativeLayout);
        superParentRL=(RelativeLayout)findViewById(R.id.superParentRL);
        llbtnSave=(LinearLayout)findViewById(R.id.llbtnSave);
    }


    /**
     * Adds a 3 px divider and the shared Fc.adView; a View can have only one parent, so Fc.adView
     * must be detached from any earlier layout first.
     */
    public void startAdvtOld()
    {
        View view =new View(context);
       LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
       view.setBackgroundResource(R.color.colorTVBorders);
        advtBarLL.addView(view, p);

        LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.gravity= Gravity.CENTER_HORIZONTAL;
        Fc.adView.setPadding(0,5,0,0);
        advtBarLL.addView(Fc.adView, p2);


    }


    public void setAdvert()
    {

        // With ads switched off the bar stays empty and nothing is requested.
        if(!Fc.shouldIShowAdds){return;}

        // A new AdView is built for this screen instead of reusing the shared Fc.adView.
        AdView adView=new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Fc.addUnitBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.advtBarLL);

        View view =new View(getApplicationContext());
        LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
        view.setBackgroundResource(R.color.colorTVBorders);
        linearLayout.addView(view, p);


        LinearLayout.LayoutParams p2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        p2.gravity= Gravity.CENTER_HORIZONTAL;
        adView.setPadding(0,5,0,0);
        linearLayout.addView(adView, p2);
    }



    public void setFields()
    {
        // The default index is the current count, the slot a new message takes: with 4 stored the
        // box shows 5.
        messageIndexNo=Fc.getNoOfMessagesStored();
        isNewMessage =getIntent().getExtras().getBoolean(Fc.isNewMessage);

        // The body is read for both cases so a new message can arrive pre-filled, as the clipboard
        // menu item does.
        msgBody =getIntent().getExtras().getString(Fc.msgBody);
        if(!isNewMessage)
        {
            messageIndexNo=getIntent().getExtras().getInt(Fc.messageIndexNo);
            msgTitle=getIntent().getExtras().getString(Fc.msgTitle);

            currentMsgPKStr=getIntent().getExtras().getString(Fc.currentMsgPKStr);
        }
        else
        {
            // A new key is taken here but only written to preferences by save().
            currentMsgPKStr=""+ Fc.getPKForNewMessage();
        }

        // Evaluated left to right as integer addition then concatenation: index 2 gives "3".
        tvIndexNo.setText(messageIndexNo+1+"");

        etTitle.setText(msgTitle);
        etBody.setText(msgBody);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving happens before finish so the list screen started next reads the updated
                // preferences.
                save();
                finish();
                startActivity(new Intent(context,MainAct.class));
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(context,MainAct.class));
            }
        });


    }


    public void setToolbar()
    {
        toolbar=(Toolbar)findViewById(R.id.toolbarEditMessage);
        toolbar.setTitle("Edit Messages");

        // Reads the same extra as setFields, so the title matches the mode.
        isNewMessage =getIntent().getExtras().getBoolean(Fc.isNewMessage);
        if(isNewMessage){toolbar.setTitle("New Message");}
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#7b4d18"));
        setSupportActionBar(toolbar);

    }


      public void forVertualKeyBoardProblem() {

          // The listener fires on every global layout pass, including the ones it causes by
          // resizing the body.
          superParentRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                superParentRL.getWindowVisibleDisplayFrame(r);

                // Screen pixels hidden below the visible frame: a 1920 px root with a visible
                // bottom at 1100 gives 820, above the 288 px threshold, so the keyboard counts as
                // open.
                int heightDiff = superParentRL.getRootView().getHeight() - r.bottom;


                windowHeightWhenKeyboardWasOpened = r.height();

                if (heightDiff > superParentRL.getRootView().getHeight() * 0.15) { // if more than 15%, then the keyboard is open.
                    isVertualKeyboardVisible = true;
                    // The non-short-circuit & gives the same result as && here, since both
                    // operands are plain booleans.
                    if( (etBody.isFocused()) & (!isEtBodyCompressed))
                    {
                        etBodyHeightWithoutKeyboard=etBody.getLayoutParams().height;
                        // The body takes the visible height minus toolbar, ad bar and button row,
                        // e.g. 1100 - 150 - 160 - 120 = 670; hiding the top row next frees that
                        // space.
                        etBody.getLayoutParams().height=windowHeightWhenKeyboardWasOpened -toolbar.getHeight()-advtBarLL.getHeight()-llbtnSave.getHeight();
                        topRelativeLayout.setVisibility(View.GONE);
                        isEtBodyCompressed=true;
                    }

                } else {
                    if(isEtBodyCompressed)
                    {
                        // The body gets back the height it had before the keyboard opened, as the
                        // top row returns. Resetting the flag lets the next opening compress again.
                        etBody.getLayoutParams().height=etBodyHeightWithoutKeyboard;
                        topRelativeLayout.setVisibility(View.VISIBLE);
                        isEtBodyCompressed=false;
                    }
                }
            }
        });
    }






    @Override
    public void onBackPressed() {
        // Back saves like the Save button, so leaving by Back keeps the edits.
        save();
        finish();
        startActivity(new Intent(context,MainAct.class));
        super.onBackPressed();
    }



    public void save()
    {
        // Only a new message changes the count, the last used key and the key sequence; an edit
        // rewrites just its own record.
        if(isNewMessage)
        {
                Fc.editor.putInt(Fc.noOfmsgStoredStr,Fc.getNoOfMessagesStored()+1);
                Fc.editor.putInt(Fc.currentMsgPKStr,Integer.parseInt(currentMsgPKStr));
                String indexSeqForPKs="";
               // The key is appended with a "^" separator: "3^7" becomes "3^7^9" for key 9, and an
               // empty sequence becomes "9".
               if(Fc.sharedpreferences.getString(Fc.indexSeqForPKs,"").length()>0)
               {
                   indexSeqForPKs=Fc.sharedpreferences.getString(Fc.indexSeqForPKs,"")+"^"+currentMsgPKStr;
               }
                else
                {
                    indexSeqForPKs=currentMsgPKStr;
                }

                Fc.editor.putString(Fc.indexSeqForPKs,indexSeqForPKs);

        }



        // The record is built from the current field text, not the values that arrived in the
        // Intent.
        Message ms=new Message(Integer.parseInt(currentMsgPKStr),etTitle.getText().toString(),etBody.getText().toString(),false);
        Fc.editor.putString(currentMsgPKStr,Fc.getStringOutOfAMessageObj(ms));
        // One commit writes the count, sequence and record together.
        Fc.editor.commit();
    }




}
