/*
 * Fills a MaterialUiModel from an owned equipment item plus optional material and equipment
 * configs, and maps a model back to a MyEquipItem. The mask overload looks up omitted configs in
 * GlobalDataSource maps keyed by the item's itemId, then delegates to the four-argument copyFrom.
 * That method writes into the model passed in and returns that same instance, so fields from a
 * source that is null keep their earlier values.
 */
package app.image.transform;

import com.galrovio.rastar.data.model.EquipConfig;
import com.galrovio.rastar.data.model.EquipItemExtra;
import com.galrovio.rastar.data.model.MaterialConfig;
import com.galrovio.rastar.data.model.MyEquipItem;
import com.galrovio.rastar.data.ui.MaterialUiModel;
import com.galrovio.rastar.global.GlobalDataSource;

public final class MaterialMapperKt {
  // 未传入的配置按 itemId 从全局配置中读取
  public static MaterialUiModel copyFrom(MaterialUiModel model, MyEquipItem equipItem, MaterialConfig config,
          EquipConfig equipConfig, int defaultMask, Object unused) {
    // Bit 2 marks config as omitted and bit 4 marks equipConfig as omitted; a missing map entry
    // yields null, which the delegate then skips.
    if ((defaultMask & 2) != 0) {
      config = (MaterialConfig) GlobalDataSource.INSTANCE.getMaterialConfigs()
              .get(equipItem.getItemId());
    }

    if ((defaultMask & 4) != 0) {
      equipConfig = (EquipConfig) GlobalDataSource.INSTANCE.getEquipConfigs()
              .get(equipItem.getItemId());
    }

    return copyFrom(model, equipItem, config, equipConfig);
  }

  public static final MaterialUiModel copyFrom(MaterialUiModel model,
          MyEquipItem equipItem, MaterialConfig config,
          EquipConfig equipConfig) {
    model.setItemId(equipItem.getItemId());
    model.setNum(equipItem.getNum());
    model.setNewFlag(equipItem.getNewFlag());
    model.setUseTime(equipItem.getUseTime());
    model.setUseId(equipItem.getId());
    EquipItemExtra itemExtra = equipItem.getItemExtra();
    // Without extra data, state, part and equipId are left as they were on the model.
    if (itemExtra != null) {
      model.setState(itemExtra.getState());
      model.setPart(itemExtra.getPart());
      model.setEquipId(itemExtra.getEquipId());
    }

    if (config != null) {
      model.setBgColor(config.getBgColor());
      model.setBorderColor(config.getBorderColor());
      model.setComposeId(config.getComposeId());
      model.setDivide(config.getDivide());
      model.setDivideLimit(config.getDivideLimit());
      model.setIcon(config.getIcon());
      model.setName(config.getName());
      model.setType(config.getType());
      model.setShowBag(config.getShowBag());
      model.setDes(config.getDescription());
      model.setExp(config.getPartExp());
      model.setWaitTime(config.getWaitTime());
      model.setLastUpdateTime(config.getLastUpdateTime());
    }

    // This block runs after the itemExtra block, so when both are present the equip config's part
    // overwrites the part taken from itemExtra.
    if (equipConfig != null) {
      // Stored as a fraction, for example 25 becomes 0.25.
      model.setAttrPercent(equipConfig.getAttrPercent() / 100f);
      model.setQuantity(equipConfig.getQuantity());
      model.setPart(equipConfig.getPart());
    }

    return model;
  }

  public static final MyEquipItem mapToEquipItem(MaterialUiModel model) {
    EquipItemExtra equipItemExtra = new EquipItemExtra(
            model.getEquipId(),
            model.getPart(),
            model.getState());
    // Only itemId, the selection value and the extra fields come from the model; the first, fourth
    // and sixth arguments are fixed at 0, false and 0L, and config-derived fields are not carried
    // back.
    return new MyEquipItem(
            0,
            model.getItemId(),
            model.getSelect(),
            false,
            equipItemExtra,
            0L);
  }
}
