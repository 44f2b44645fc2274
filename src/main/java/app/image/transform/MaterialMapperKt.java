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
    // Bit 2 marks config as not passed and bit 4 marks equipConfig. A lookup miss gives null, and
    // that group of fields is then left unchanged.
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

  /**
   * Copies into the given model in place and returns that same instance. A null extra, config or
   * equipConfig leaves its fields at their previous values.
   */
  public static final MaterialUiModel copyFrom(MaterialUiModel $this$copyFrom,
          MyEquipItem equipItem, MaterialConfig config,
          EquipConfig equipConfig) {
    $this$copyFrom.setItemId(equipItem.getItemId());
    $this$copyFrom.setNum(equipItem.getNum());
    $this$copyFrom.setNewFlag(equipItem.getNewFlag());
    $this$copyFrom.setUseTime(equipItem.getUseTime());
    $this$copyFrom.setUseId(equipItem.getId());
    EquipItemExtra itemExtra = equipItem.getItemExtra();
    if (itemExtra != null) {
      $this$copyFrom.setState(itemExtra.getState());
      $this$copyFrom.setPart(itemExtra.getPart());
      $this$copyFrom.setEquipId(itemExtra.getEquipId());
    }

    if (config != null) {
      $this$copyFrom.setBgColor(config.getBgColor());
      $this$copyFrom.setBorderColor(config.getBorderColor());
      $this$copyFrom.setComposeId(config.getComposeId());
      $this$copyFrom.setDivide(config.getDivide());
      $this$copyFrom.setDivideLimit(config.getDivideLimit());
      $this$copyFrom.setIcon(config.getIcon());
      $this$copyFrom.setName(config.getName());
      $this$copyFrom.setType(config.getType());
      $this$copyFrom.setShowBag(config.getShowBag());
      $this$copyFrom.setDes(config.getDescription());
      $this$copyFrom.setExp(config.getPartExp());
      $this$copyFrom.setWaitTime(config.getWaitTime());
      $this$copyFrom.setLastUpdateTime(config.getLastUpdateTime());
    }

    if (equipConfig != null) {
      // The stored value is scaled down by 100, so 25 becomes 0.25.
      $this$copyFrom.setAttrPercent(equipConfig.getAttrPercent() / 100f);
      $this$copyFrom.setQuantity(equipConfig.getQuantity());
      // This overrides the part set from itemExtra above whenever equipConfig is present, so the
      // order of these blocks decides which value wins.
      $this$copyFrom.setPart(equipConfig.getPart());
    }

    return $this$copyFrom;
  }

  public static final MyEquipItem mapToEquipItem(MaterialUiModel $this$mapToEquipItem) {
    EquipItemExtra equipItemExtra = new EquipItemExtra(
            $this$mapToEquipItem.getEquipId(),
            $this$mapToEquipItem.getPart(),
            $this$mapToEquipItem.getState());
    // Only itemId, getSelect() and the extra carry over. The other arguments are fixed at 0, false
    // and 0L.
    return new MyEquipItem(
            0,
            $this$mapToEquipItem.getItemId(),
            $this$mapToEquipItem.getSelect(),
            false,
            equipItemExtra,
            0L);
  }
}
