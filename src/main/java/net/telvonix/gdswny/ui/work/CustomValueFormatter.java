/*
 * Turns chart values into labels rounded to whole numbers with DecimalFormat's default half-even
 * rounding, so 7.5 gives "8" and 6.5 gives "6", except that fractional values below 5 get an empty
 * label.
 */
package net.telvonix.gdswny.ui.work;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class CustomValueFormatter implements ValueFormatter
{
	
	private DecimalFormat mFormat;
	
	public CustomValueFormatter() {
		mFormat = new DecimalFormat("###,###,###0");
	}
	
	@Override
	public String getFormattedValue(float value) {
		
		String result = String.valueOf(value);
		boolean canTrimZero = result.endsWith(".00") || result.endsWith(".0");
		
		if(canTrimZero){
			result = String.valueOf((int)value);
		}
		
		if(value < 5 && value % 1 != 0) result = "";
		else result = mFormat.format(value);
		
		return result;
	}
}
