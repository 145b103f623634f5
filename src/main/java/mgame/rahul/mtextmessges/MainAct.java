/*
 * Shows the stored messages as a list and drives search, text zoom, reordering, copy, delete and
 * the hand-off to NewEditMassageAct. onCreate sets the toolbar, then runs initialise (preferences,
 * first-run messages, search listeners), adds the ad banner and calls populateMessageList.
 * populateMessageList is the single refresh path: it reloads messagesList from preferences,
 * filters it while searching, rebuilds the shared spinner adapter and sets a new MyAdapter. Search
 * changes, zoom, delete and reorder all call it. Row listeners hold positions into messagesList as
 * it stood when the row was bound, and each path that opens the editor finishes this activity.
 */
package mgame.rahul.mtextmessges;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

public class MainAct  extends AppCompatActivity {

    ListView listView;


    /**
     * Messages currently shown, in index order. MyAdapter, the long-press menu and getIndexOptions
     * all read it by position, and populateMessageList replaces it on each refresh.
     */
    ArrayList<Message> messagesList;
    String searchStr = "";
    /**
     * While true, the list is filtered by searchStr, matches are bolded and the reorder spinner is
     * hidden.
     */
    boolean isSearchTrue = false;
    /**
     * populateMessageList reuses the same ListView on every refresh, so this keeps the header and
     * footer from being added again.
     */
    boolean isHeaderFooterAdded = false;

    /**
     * Entries "1" to "n", one per shown message, shared by every row's spinner.
     * MySpinnerSelectionListner turns the chosen entry back into a position.
     */
    ArrayAdapter<String> adapter;
    Context context;


    /**
     * initialise runs before populateMessageList because it calls Fc.init, which must set up
     * preferences before getMessageList reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Messages");
        setSupportActionBar(toolbar);

        initialise();
        setAdvert();


        populateMessageList();


    }

    /**
     * Builds the same new-message footer as addHeaderFooter, but returns it without attaching it
     * anywhere.
     */
    public View getFooterView() {

        LinearLayout myLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.footer, null);
        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentn = new Intent(context, NewEditMassageAct.class);
                intentn.putExtra(Fc.isNewMessage, true);
                startActivity(intentn);
                finish();
            }
        });

        return myLayout;

    }










    /**
     * The footer works as a new-message button: it opens the editor with isNewMessage true and
     * finishes this activity. The header gets no listener.
     */
    public void addHeaderFooter() {

        LinearLayout myLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.footer, null);
        myLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentn = new Intent(context, NewEditMassageAct.class);
                intentn.putExtra(Fc.isNewMessage, true);
                startActivity(intentn);
                finish();
            }
        });
        listView.addFooterView(myLayout);

        View header = getLayoutInflater().inflate(R.layout.header, null);
        listView.addHeaderView(header);
    }




    /**
     * Reloads from preferences on every call, so it also shows changes just committed.
     */
    public void populateMessageList() {


        listView = (ListView) findViewById(R.id.listView);

        if (!isHeaderFooterAdded) {
            addHeaderFooter();
            isHeaderFooterAdded = true;
        }

        // Matching is a case-insensitive substring test on title or body: search "TEST" keeps a
        // body "test message". An empty searchStr keeps every message, because every string
        // contains "".
        if (isSearchTrue) {
            messagesList = Fc.getMessageList();


            for (Iterator<Message> iterator = messagesList.iterator(); iterator.hasNext(); ) {
                Message message = iterator.next();


                if (!(message.body.toLowerCase().contains(searchStr.toLowerCase()) || message.title.toLowerCase().contains(searchStr.toLowerCase())))
                    iterator.remove();
            }
        } else {
            messagesList = Fc.getMessageList();
        }


        // Built after filtering, so it has exactly one entry per shown row.
        String[] itemsStrArray = getIndexOptions();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                itemsStrArray);


        // MyAdapter.getView reads rows from the messagesList field by position, the same list
        // handed to it here.
        listView.setAdapter(new MyAdapter(this, messagesList));
        listView.setBackgroundResource(R.drawable.texture);


    }

    /**
     * Does nothing unless Fc.shouldIShowAdds is true. Otherwise it adds a divider line and then a
     * centred banner to advtBarLL.
     */
    public void setAdvert() {


        if (!Fc.shouldIShowAdds)
            return;



        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Fc.addUnitBanner);


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        LinearLayout llForAd = (LinearLayout) findViewById(R.id.advtBarLL);

        // The divider is full width and 3 pixels high, since LayoutParams sizes are in pixels.
        View viewHoz = new View(getApplicationContext());
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lparam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lparam.height = 3;
        viewHoz.setBackgroundResource(R.color.colorTVBorders);

        lparam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        llForAd.addView(viewHoz, lparam);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mAdView.setPadding(0, 5, 0, 0);
        llForAd.addView(mAdView, params);


    }


    /**
     * Fc.init comes first because addFirstTimeInstallationMessage reads and writes preferences
     * through it. context is kept for the dialogs and intents built later.
     */
    public void initialise() {

        context = this;
        Fc.init(this);
        addFirstTimeInstallationMessage();


        initSearchView();

    }

    /**
     * Each keystroke refilters the list, and closing the view leaves search mode and shows every
     * message. Tapping the search icon enters search mode with an empty string, which shows every
     * message with the spinners hidden.
     */
    public void initSearchView() {
        SearchView searchView = (SearchView) findViewById(R.id.searchView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {

               MainAct.this.searchStr = newText;
                MainAct.this.isSearchTrue = true;
                MainAct.this.populateMessageList();

                // Returning false leaves the SearchView's own handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                MainAct.this.isSearchTrue = false;
                MainAct.this.populateMessageList();
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainAct.this.searchStr = "";
                MainAct.this.isSearchTrue = true;
                MainAct.this.populateMessageList();
            }
        });

    }


    /**
     * HTML-escapes the text and wraps the first case-insensitive match in <b>, escaping each part
     * separately so the offsets stay those of the raw text. With "Buy milk" and search "MILK",
     * foundPos is 4 and the result is "Buy <b>milk</b>".
     */
    public String getBoldedText(String inputStr) {
        String displayStr = TextUtils.htmlEncode(inputStr);
        int foundPos = inputStr.toLowerCase().indexOf(searchStr.toLowerCase());
        if (foundPos != -1) {
            displayStr = TextUtils.htmlEncode(inputStr.substring(0, foundPos)) + "<b>" +
                    TextUtils.htmlEncode(inputStr.substring(foundPos, searchStr.length() + foundPos)) + "</b>" +
                    TextUtils.htmlEncode(inputStr.substring(foundPos + searchStr.length()));


        }

        //replacing \n with <br> so that it can be readed correctly by html.fromHTML() function
        displayStr = displayStr.replaceAll("(\\r\\n|\\n)", "<br>");
        return displayStr;
    }

    /**
     * Three shown messages give {"1","2","3"}; an empty list gives an empty array.
     */
    public String[] getIndexOptions() {
        String[] listStr = new String[messagesList.size()];

        for (int i = 0; i < listStr.length; i++) {
            listStr[i] = "" + (i + 1);
        }

        return listStr;

    }

    /**
     * A missing flag reads as true, so this runs once per fresh preferences file. The false flag
     * goes on the shared Fc.editor and is written by the commit inside saveWelcomeMessage.
     */
    public void addFirstTimeInstallationMessage() {
        boolean isAppOpenFirstTime = Fc.sharedpreferences.getBoolean(Fc.isAppOpenedForFirstTime, true);
        if (isAppOpenFirstTime) {
            Fc.editor.putBoolean(Fc.isAppOpenedForFirstTime, false);


            // Each getPKForNewMessage call sees the PK the previous saveWelcomeMessage committed,
            // so on a fresh install these two messages get PKs 1 and 2.
            Message message = new Message(Fc.getPKForNewMessage(), "Welcome", "Click menu (Top Right) to create a new message.", false);

            saveWelcomeMessage(message);


            // Stored compressed, so it first shows cut to the line limits.
            message = new Message(Fc.getPKForNewMessage(), "Instructions:",
                    "[Click to Expand/Shrink] " +
                    "\n\n1.Long Press the message to Copy/ Edit/ Delete" +
                    "\n2.Click on Index Number Box to change the position in the list" +
                    "\n3.Click the lens to search" +
                    "\n4.Click zoom +, zoom - or zoom reset buttons to adjust the text size" +
                    "\nUse this to store your notes, memos and ToDo lists!!",
                    true);

            saveWelcomeMessage(message);


        }
    }

    /**
     * Adds six messages through the same path, each taking the next PK.
     */
    public void extraTestMesages()
    {
        Message message;
        message = new Message(Fc.getPKForNewMessage(), "aaa", "test message triple 'a'", false);
        saveWelcomeMessage(message);

        message = new Message(Fc.getPKForNewMessage(), "bb", "test message double b 'a'", false);
        saveWelcomeMessage(message);

        message = new Message(Fc.getPKForNewMessage(), "bbbb", "test message triple 'a'", false);
        saveWelcomeMessage(message);

        message = new Message(Fc.getPKForNewMessage(), "dsafads", "bbbtest message triple 'a'", false);
        saveWelcomeMessage(message);

        message = new Message(Fc.getPKForNewMessage(), "aaa", "bbtest message triple 'a'", false);
        saveWelcomeMessage(message);

        message = new Message(Fc.getPKForNewMessage(), "zz", "test dddd triple 'a'", false);
        saveWelcomeMessage(message);

    }

    /**
     * Appends the message to the end of the display order and records its PK as the last one used,
     * writing count, index and record in one commit. With index "1" and PK 2 the index becomes
     * "1^2"; an empty index becomes just "2". The commit must land before the next
     * getPKForNewMessage, which reads the stored PK.
     */
    public void saveWelcomeMessage(Message message) {
        Fc.editor.putInt(Fc.noOfmsgStoredStr, Fc.getNoOfMessagesStored() + 1);
        Fc.editor.putInt(Fc.currentMsgPKStr, message.msgPK);


        String indexSequence = "";

        if (Fc.sharedpreferences.getString(Fc.indexSeqForPKs, "").length() > 0) {

            indexSequence = Fc.sharedpreferences.getString(Fc.indexSeqForPKs, "") + "^" + message.msgPK;

        } else {
            indexSequence = "" + message.msgPK;

        }
        Fc.editor.putString(Fc.indexSeqForPKs, indexSequence);
        Fc.editor.putString("" + message.msgPK, Fc.getStringOutOfAMessageObj(message));
        Fc.editor.commit();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * NewMessage and NewMessageFromClipboard finish this activity and open the editor. The zoom
     * items change the stored text size, then reload the list so each row picks up Fc.getTextSize.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean shouldRefress = false;

        if (item.getItemId() == R.id.NewMessage) {

            finish();
            Intent intentn = new Intent(context, NewEditMassageAct.class);
            intentn.putExtra(Fc.isNewMessage, true);
            startActivity(intentn);
        }
        if (item.getItemId() == R.id.NewMessageFromClipboard) {


            String contentInClip = "";
            ClipboardManager clipboard;


            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            // Only the first clip item is used, and only when the clip is plain text; otherwise
            // the editor gets an empty body.
            if (clipboard.hasPrimaryClip()) {
                ClipDescription description = clipboard.getPrimaryClipDescription();
                ClipData data = clipboard.getPrimaryClip();

                if (data != null && description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    contentInClip = String.valueOf(data.getItemAt(0).getText());
                } else {
                    contentInClip = "";
                }

            }


            finish();
            Intent intentn = new Intent(context, NewEditMassageAct.class);
            intentn.putExtra(Fc.isNewMessage, true);
            intentn.putExtra(Fc.msgBody, contentInClip);
            startActivity(intentn);
        }

        if (item.getItemId() == R.id.zoomPlus) {
            shouldRefress = true;
            Fc.textSizePlus();
        } else if (item.getItemId() == R.id.zoomMinus) {
            shouldRefress = true;
            Fc.textSizeMinus();
        } else if (item.getItemId() == R.id.zoomReset) {
            shouldRefress = true;
            Fc.resetTextSize();
        }


        if (shouldRefress) {
            populateMessageList();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The position is fixed when the row is bound and indexes messagesList. Menu choices 0, 1 and
     * 2 are copy, edit and delete.
     */
    public class MyLongClickListnerForMessage implements View.OnLongClickListener {

        int position;

        public MyLongClickListnerForMessage(int position) {

            this.position = position;
        }

        @Override
        public boolean onLongClick(View p1) {


            AlertDialog.Builder builder = new AlertDialog.Builder(context);

// Add the buttons

            CharSequence choiceArray[] = new CharSequence[3];

            choiceArray[0] = "Copy to Clipboard";
            choiceArray[1] = "Edit";
            choiceArray[2] = "Delete";


            builder.setItems(choiceArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    // The message is looked up when a choice is made, from whatever messagesList
                    // holds then.
                    Message message = messagesList.get(position);


                    if (which == 0) {

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", messagesList.get(position).body);
                        clipboard.setPrimaryClip(clip);
                        // After copying, the app's task is moved to the background and the list is
                        // left as it is.
                        moveTaskToBack(true);


                    }
                    else if (which == 1) {

                        // Edit passes the position, title, body and the PK as a string to the
                        // editor, and finishes this activity.
                        finish();
                        Intent intentn = new Intent(getApplicationContext(), NewEditMassageAct.class);
                        intentn.putExtra(Fc.isNewMessage, false);
                        intentn.putExtra(Fc.messageIndexNo, position);
                        intentn.putExtra(Fc.msgTitle, message.title);
                        intentn.putExtra(Fc.msgBody, message.body);
                        intentn.putExtra(Fc.currentMsgPKStr, "" + message.msgPK);
                        startActivity(intentn);


                    } else if (which == 2) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

// Add the buttons
                        builder.setTitle("Delete the message?");


                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                // The refresh rebuilds the row positions and spinner entries,
                                // which the deletion shifts.
                                Fc.deleteMessage(message);
                                populateMessageList();


                            }
                        });


                        builder.setNegativeButton("NO", null);


                        builder.create().show();


                    }
                }
            });


            builder.show();


            // Returning true consumes the long press, so the row's expand click does not also fire
            // on release.
            return true;

        }
    }


    /**
     * Toggles a row between cut and full length, but only when its title or body lays out to more
     * lines than the compressed limits. The new state is saved at once, so later reloads show the
     * row the same way.
     */
    public class MyClickListnerForExpandingTextBoxes implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivDownArrowImage;
        TextView tvBody;


        Message msg;

        public MyClickListnerForExpandingTextBoxes(Message msg, TextView tvBody, TextView tvTitle, ImageView imageView) {
            this.msg = msg;

            this.tvBody = tvBody;
            this.tvTitle = tvTitle;
            this.ivDownArrowImage = imageView;


        }


        @Override
        public void onClick(View p1) {

            if (tvTitle.getLineCount() > Fc.maxLinesForTitle || tvBody.getLineCount() > Fc.maxLinesForBody) {


                if (msg.isThisMsgCompressed) {

                    ivDownArrowImage.setVisibility(View.GONE);
                    tvTitle.setMaxLines(tvTitle.getLineCount());
                    tvBody.setMaxLines(tvBody.getLineCount());
                    msg.isThisMsgCompressed = false;
                    Fc.saveMessageToSharedPreff(msg);

                } else {
                    ivDownArrowImage.setVisibility(View.VISIBLE);
                    tvTitle.setLines(Fc.maxLinesForTitle);
                    tvBody.setLines(Fc.maxLinesForBody);
                    msg.isThisMsgCompressed = true;
                    Fc.saveMessageToSharedPreff(msg);


                }
            }


            listView.deferNotifyDataSetChanged();


        }
    }


    /**
     * Binds each row: text size and title colour, the reorder spinner, plain or highlighted text,
     * the compressed line limits, and the click and long-click listeners.
     */
    public class MyAdapter extends ArrayAdapter<Message> {
        public MyAdapter(Context context, ArrayList<Message> messages) {
            super(context, 0, messages);


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.index_list_view, parent, false);
            }

            // Read from the outer messagesList by position.
            Message message = messagesList.get(position);

            TextView tvBody = (TextView) convertView.findViewById(R.id.tvBody);
            tvBody.setTextSize(Fc.getTextSize());
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setTextSize(Fc.getTextSize());
            tvTitle.setTextColor(Color.rgb(192, 0, 0));

            ImageView imageView = (ImageView) convertView.findViewById(R.id.ivDownArrowImage);


            Spinner spinner = (Spinner) convertView.findViewById(R.id.spinnerForMainIndex);
            // Every row shares one adapter; setSelection shows the row's own 1-based number.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setSelection(position);
            // The listener keeps this row's position as the old one, so any selection callback for
            // that initial position changes nothing.
            spinner.setOnItemSelectedListener(new MySpinnerSelectionListner(position, message.msgPK));

            LinearLayout llForSpinnerl = (LinearLayout) convertView.findViewById(R.id.llForSpinner);
            // Reordering works on stored index positions, which positions in a filtered list do
            // not match. While searching, the spinner is hidden and matches are shown bolded.
            if (isSearchTrue) {
                llForSpinnerl.setVisibility(View.INVISIBLE);
                tvTitle.setText(Html.fromHtml(getBoldedText(message.title)));
                tvBody.setText(Html.fromHtml(getBoldedText(message.body)));

            } else {
                llForSpinnerl.setVisibility(View.VISIBLE);

                tvTitle.setText(message.title);
                tvBody.setText(message.body);

            }

            LinearLayout llBottomPart = (LinearLayout) convertView.findViewById(R.id.llBottomPart);

            // setLines fixes the body at maxLinesForBody lines even when the body is shorter, and
            // the arrow marks the row as cut.
            if (message.isThisMsgCompressed) {
                imageView.setVisibility(View.VISIBLE);
                tvTitle.setMaxLines(Fc.maxLinesForTitle);
                tvBody.setLines(Fc.maxLinesForBody);

            } else {
                // A reused row view may still carry a cut message's limits and arrow.
                imageView.setVisibility(View.GONE);
                tvTitle.setMaxLines(Integer.MAX_VALUE);
                tvBody.setMinLines(0);
                tvBody.setMaxLines(Integer.MAX_VALUE);
            }


            tvTitle.setOnClickListener(new MyClickListnerForExpandingTextBoxes(message, tvBody, tvTitle, imageView));
            llBottomPart.setOnClickListener(new MyClickListnerForExpandingTextBoxes(message, tvBody, tvTitle, imageView));


            // Long-press on the title or the bottom part opens the copy/edit/delete menu for this
            // position.
            tvTitle.setOnLongClickListener(new MyLongClickListnerForMessage(position));
            llBottomPart.setOnLongClickListener(new MyLongClickListnerForMessage(position));


            return convertView;
        }


    }

    /**
     * Moves one message to a new place in the stored order by removing its PK and reinserting it
     * at the chosen position.
     */
    public class MySpinnerSelectionListner implements AdapterView.OnItemSelectedListener {
        int oldPositionIndex;
        int messagePK;

        public MySpinnerSelectionListner(int oldPositionIndex, int messagePK) {
            this.oldPositionIndex = oldPositionIndex;
            this.messagePK = messagePK;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View p2, int position, long id) {

            // Entries run from "1" to "n", so the chosen item minus one is the 0-based target
            // position.
            int newPositionIndex = Integer.parseInt(adapter.getItem(position)) - 1;


            // Example: with index "3^1^2", moving PK 2 from position 2 to 0 gives "3^1" after
            // removal, then "2^3^1" after insertion.
            if (newPositionIndex != oldPositionIndex) {

                String indexString = Fc.sharedpreferences.getString(Fc.indexSeqForPKs, "");

                indexString = Fc.removeEntryFromIndexStr(indexString, Integer.toString(messagePK));
                indexString = Fc.addEntryInIndexString(indexString, newPositionIndex, "" + messagePK);


                // edit() creates a new editor, so only the index change is committed here, not
                // puts still pending on Fc.editor.
                SharedPreferences.Editor editorForShortForSwap = Fc.sharedpreferences.edit();

                editorForShortForSwap.putString(Fc.indexSeqForPKs, indexString);
                editorForShortForSwap.commit();
                // now read shared preff and change the spinner to new values in adapter

                populateMessageList();

            }


        }

        /**
         * Nothing to do when the selection is cleared.
         */
        @Override
        public void onNothingSelected(AdapterView<?> p1) {

        }
    }
}
