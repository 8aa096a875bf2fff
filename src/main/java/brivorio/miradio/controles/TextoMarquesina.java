package brivorio.miradio.controles;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that scrolls as a marquee without needing focus: it always reports itself as
 * focused, so the marquee keeps running while other views hold the focus.
 */
public class TextoMarquesina extends AppCompatTextView
{
	public TextoMarquesina( Context context, AttributeSet attrs )
	{
		super(context, attrs);

		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
	}

	@Override
	public boolean isFocused()
	{
		return true;
	}

	@Override
	protected void onFocusChanged( boolean focused, int direction, Rect previouslyFocusedRect )
	{
		// Losing the focus must not stop the marquee.
		if( focused )
			super.onFocusChanged(true, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged( boolean hasWindowFocus )
	{
		// Losing window focus is not passed on, so the marquee keeps scrolling while a dialog
		// holds the focus.
		if( hasWindowFocus )
			super.onWindowFocusChanged(true);
	}
}
