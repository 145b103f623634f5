/*
 * A test screen for soft keyboard and focus behaviour with three edit boxes. onCreate sets the
 * toolbar, then binds the boxes and the parent layout. Focus on et3 logs the sizes of all three
 * boxes through Fc.log, and focus on et2 hides et3 until et2 loses focus again.
 */
package mgame.rahul.mtextmessges;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SoftKeyboardAct extends AppCompatActivity {

    LinearLayout LLParent;
    EditText et1;
    EditText et2;
    EditText et3;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_keyboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setEditTextBoxes();
        setParentLL();

    }





    public void setParentLL()
    {
        LLParent=(LinearLayout)findViewById(R.id.LLParent);
    }




    public void setEditTextBoxes()
    {
        et1=(EditText)findViewById(R.id.et1);
        et2=(EditText)findViewById(R.id.et2);
        et3=(EditText)findViewById(R.id.et3);

        // The sizes logged are those of the last layout pass, taken at the moment et3 gains focus.
        et3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                {
                    Fc.log("Got focus..");
                    Fc.log("et1="+et1.getHeight()+","+et1.getWidth());
                    Fc.log("et2="+et2.getHeight()+","+et2.getWidth());
                    Fc.log("et3="+et3.getHeight()+","+et3.getWidth());
                }
                else
                {
                    Fc.log("LostFocus...");
                }
            }
        });

        et2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b)
                {
                    // GONE rather than INVISIBLE frees et3's space so the remaining boxes can move
                    // into it while et2 has focus.
                    et3.setVisibility(View.GONE);
                }
                else
                {
                    et3.setVisibility(View.VISIBLE);

                }
            }
        });
    }


}
