/*
 * Plain record for one slip, filled by Gson from server JSON.
 */
package pk.org.zensaren.data;

public class RollNoSlip
{
    public String cnic = "";
    public String roll_no = "";
    
    public String file_name = "";
    public String title_post = "";
    
}
