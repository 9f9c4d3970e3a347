/*
 * Pairs a name with a value. getFormattedValue renders a date value as text in the yyyy-MM-dd
 * HH:mm:ss pattern, and parseDate reads that text back through the same static formatter.
 */
package egame.terminal.usersdk.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NamedValue
{
    private String name;
    private Object value;

    public NamedValue(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    private static SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Object getFormattedValue()
    {
        // Every non-date value, null included, comes back as the same object rather than as text.
        if(value == null || !(value instanceof Date || value instanceof java.sql.Date)) return value;
        return datef.format(value);
    }

    /**
     * Reads back a date written by getFormattedValue.
     */
    public static Date parseDate(String text) throws ParseException
    {
        return datef.parse(text);
    }
}
