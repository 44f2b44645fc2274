/*
 * Callback that receives a loaded list of MaterialUiModel items.
 */
package app.image.rounded;

import com.galrovio.rastar.data.ui.MaterialUiModel;

import java.util.List;

public interface MaterialListener {
    void onMaterialsLoaded(List<MaterialUiModel> result);
}
