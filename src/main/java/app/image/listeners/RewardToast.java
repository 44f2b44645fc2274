/*
 * Inflates a reward layout, fills its icon, message and reward text, picks drawables and colors
 * from a style number, and shows the view in a new Toast. One shared instance exposes the show
 * method, and each call builds a fresh view and Toast.
 */
package app.image.listeners;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.galrovio.rastar.R;

import app.context.DimensionUtils;

import com.galrovio.common.extensions.ViewExtKt;
import com.galrovio.common.view.widget.ColorfulConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

public final class RewardToast {

    public static final RewardToast instance = new RewardToast();

    public final void show(Context context, int style, String text, CharSequence rewardOrProgress) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(text, "content");
        Intrinsics.checkParameterIsNotNull(rewardOrProgress, "rewardOrProgress");

        // The layout is inflated with no parent, so each call creates a new view tree that is not
        // attached anywhere.
        View container = LayoutInflater.from(context).inflate(R.layout.toast_reward, null);

        Intrinsics.checkExpressionValueIsNotNull(container, "container");
        // Each lookup throws when its id is missing from the layout, and each cast fails if the
        // view found is of another type.
        View iconChild = container.findViewById(R.id.icon);
        Intrinsics.checkExpressionValueIsNotNull(iconChild, "findViewById(id)");
        ImageView icon = (ImageView) iconChild;
        View contentChild = container.findViewById(androidx.preference.R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(contentChild, "findViewById(id)");
        TextView content = (TextView) contentChild;
        View rewardChild = container.findViewById(R.id.reward);
        Intrinsics.checkExpressionValueIsNotNull(rewardChild, "findViewById(id)");
        TextView reward = (TextView) rewardChild;
        View containerChild = container.findViewById(com.google.android.material.R.id.container);
        Intrinsics.checkExpressionValueIsNotNull(containerChild, "findViewById(id)");
        ColorfulConstraintLayout colorfulContainer = (ColorfulConstraintLayout) containerChild;
        int resId;
        int containerColor;

        int textColor;
        // Only style 1 uses the alternate icon and colors, and it also adds a coin drawable at the
        // start of the reward text with its own text color. Any other value uses the default set
        // and leaves the reward text as the layout defines it.
        if (style == 1) {
            resId = R.drawable.toast_reward_icon_style1;
            containerColor = R.color.toast_reward_bg_style1;
            textColor = R.color.toast_reward_text_style1;
            ViewExtKt.setDrawable(reward, R.drawable.toast_reward_coin, Gravity.START);
            reward.setTextColor(ContextCompat.getColor(context, R.color.toast_reward_reward_style1));
        } else {
            resId = R.drawable.toast_reward_icon;
            containerColor = R.color.toast_reward_bg;
            textColor = R.color.toast_reward_text;
        }
        icon.setImageResource(resId);
        colorfulContainer.setBackgroundColor(ContextCompat.getColor(context, containerColor));
        // The border reuses the text color resource of the chosen style.
        colorfulContainer.setBackgroundStrokeColor(ContextCompat.getColor(context, textColor));

        content.setText(text);
        reward.setText(rewardOrProgress);
        // An empty rewardOrProgress hides the reward view, leaving only the icon and the message.
        ViewExtKt.setVisible(reward, rewardOrProgress.length() > 0);

        Toast myToast = new Toast(context);
        // The vertical offset is 16 dp, converted to pixels for this context.
        myToast.setGravity(80, 0, DimensionUtils.dipToPx(context, 16));
        myToast.setDuration(1);
        myToast.setView(container);
        myToast.show();
    }

}
