/*
 * Area shape that is valid whatever its vertices, offers no handles and ignores handle moves.
 */
package app.shape.area;

import app.flight.expert.ProductExpert;
import app.common.log.AppPreferences;

import com.synetec.datastructs.Position;

import java.util.ArrayList;
import java.util.List;

/** An area shape without editable handles which is always valid. */
public class ManualArea extends AreaShape {
  public ManualArea(AppPreferences settings, ProductExpert productExpert) {
    super(settings, productExpert);
    onChanged.accept(this);
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public List<Integer> getHandleIndices() {
    return new ArrayList<>();
  }

  @Override
  public void moveHandle(Position newLocation) {}
}
