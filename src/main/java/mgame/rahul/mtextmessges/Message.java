/*
 * Holds one message in memory: its PK, title, body, and whether its row is shown cut to a few
 * lines.
 */
package mgame.rahul.mtextmessges;

public class Message {
    public int msgPK;
    public String title;
    public String body;
    boolean isThisMsgCompressed =false;

    public Message(int pk,String title,String body,boolean isThisMsgCompressed)
    {
        this.msgPK=pk;
        this.title=title;
        this.body=body;
        this.isThisMsgCompressed=isThisMsgCompressed;

    }
}
