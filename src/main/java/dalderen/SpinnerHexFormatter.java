package dalderen;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Formatter factory for a number spinner: shows its value as hex ("0x1F") and takes hex text back,
 * with or without the "0x", refusing a value outside min..max.
 */
public class SpinnerHexFormatter extends DefaultFormatterFactory
{
    private final int min;
    private final int max;

    public SpinnerHexFormatter(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    @Override
    public JFormattedTextField.AbstractFormatter getDefaultFormatter()
    {
        return new ConnectDialog.HexFormatter()
        {
            @Override
            public Object stringToValue(String text) throws ParseException
            {
                Integer value = (Integer) super.stringToValue(text);
                if (value < min || value > max)
                {
                    throw new ParseException(text, 0);
                }
                return value;
            }
        };
    }
}
