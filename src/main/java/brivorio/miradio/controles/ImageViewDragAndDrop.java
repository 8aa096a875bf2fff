package brivorio.miradio.controles;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewDragAndDrop extends AppCompatImageView
{
	public ImageViewDragAndDrop( Context context, AttributeSet attrs )
	{
		super(context, attrs);
	}

	/**
	 * Always reports the click as handled, whether or not a listener is set.
	 */
	@Override
	public final boolean performClick()
	{
		// Calls the super implementation, which generates an AccessibilityEvent
		// and calls the onClick() listener on the view, if any
		super.performClick();

		return true;
	}
}
