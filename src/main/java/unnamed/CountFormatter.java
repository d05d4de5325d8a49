/*
 * Formats counts above 9999 as whole ten-thousands with 万, so 25000 becomes "2万" and 9999 stays
 * "9999".
 */
package unnamed;

public class CountFormatter
{
    public static String formatCount(int count)
    {
        if (count > 9999)
        {
            return String.format("%d万", count / 10000);
        }
        else
        {
            return String.valueOf(count);
        }
    }
}
