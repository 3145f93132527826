/*
 * Slip search reply from Gson; slips stays null unless sent.
 */
package pk.org.zensaren.data;

public class Slips
{
    public boolean status = false;
    public String status_msg = "";
    
    public RollNoSlip[] slips = null;
}
