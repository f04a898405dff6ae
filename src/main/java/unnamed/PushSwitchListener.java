package unnamed;

import android.widget.CompoundButton;

import com.selledex.director.core.PushManager;

public final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      if (checked) {
         PushManager.instance.recordEnabled = true;
      } else {
         PushManager.instance.recordEnabled = false;
      }

   }
}
