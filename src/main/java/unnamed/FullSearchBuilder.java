/*
 * Accumulates search filter parameters into the single FullSearchRequest created in the
 * constructor, then hands that request back from build. Each setter writes one key into the
 * request's params map and returns the builder for chaining. Most setters skip null, empty, false
 * or sentinel inputs, and a skipped call leaves any earlier value for that key in place rather
 * than clearing it. Calling a setter twice for one key keeps the last value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public class FullSearchBuilder {
  /**
   * Every setter mutates this one request, and build returns this same object, so calls made after
   * build still change it.
   */
  final private FullSearchRequest request;
  private Set<String> ids;

  public FullSearchBuilder(String uuid, Region region) {
    request = new FullSearchRequest(uuid, region);
  }

  /**
   * putAll overwrites existing keys, including the "sort" value the request sets itself; a null
   * map throws NullPointerException.
   */
  public FullSearchBuilder addParams(HashMap<String, String> params) {
    request.params.putAll(params);
    return this;
  }

  /**
   * Stored even when null or empty, unlike the filter setters below.
   */
  public FullSearchBuilder setMark(String mark) {
    request.params.put("mark", mark);
    return this;
  }

  public FullSearchBuilder setModel(String model) {
    request.params.put("model", model);
    return this;
  }

  public FullSearchBuilder setPriceFrom(String priceFrom) {
    if (priceFrom != null && priceFrom.length() != 0) {
      request.params.put("price_from", priceFrom);
    }
    return this;
  }

  public FullSearchBuilder setPriceTo(String priceTo) {
    if (priceTo != null && priceTo.length() != 0) {
      request.params.put("price_to", priceTo);
    }
    return this;
  }

  /**
   * The index selects an entry of the keys_currency string array in the application's resources,
   * so it must be within that array's bounds or an ArrayIndexOutOfBoundsException is thrown; for
   * example, index 1 stores the array's second key.
   */
  public FullSearchBuilder setCurrency(int currency) {
    String[] keys = AutoApplication.getContext()
        .getResources().getStringArray(R.array.keys_currency);
    request.params.put("currency", keys[currency]);
    return this;
  }

  /**
   * Both 0 and 1969 are skipped, so setYearFrom(1969) adds nothing while setYearFrom(2005) stores
   * "2005".
   */
  public FullSearchBuilder setYearFrom(int yearFrom) {
    if (yearFrom != 0 && yearFrom != 1969) {
      request.params.put("year_from", Integer.toString(yearFrom));
    }
    return this;
  }

  public FullSearchBuilder setYearTo(int yearTo) {
    if (yearTo != 0 && yearTo != 1969) {
      request.params.put("year_to", Integer.toString(yearTo));
    }
    return this;
  }

  /**
   * Unlike setYearFrom, stores the text as given with no filtering, null included.
   */
  public FullSearchBuilder setYearFromText(String yearFrom) {
    request.params.put("year_from", yearFrom);
    return this;
  }

  public FullSearchBuilder setYearToText(String yearTo) {
    request.params.put("year_to", yearTo);
    return this;
  }

  public FullSearchBuilder setBodyType(String bodyType) {
    if (bodyType != null && bodyType.length() != 0) {
      request.params.put("body_type", bodyType);
    }
    return this;
  }

  public FullSearchBuilder setTransmission(String transmision) {
    if (transmision != null && transmision.length() != 0) {
      request.params.put("transmission", transmision);
    }
    return this;
  }

  public FullSearchBuilder setState(String state) {
    if (state != null && state.length() != 0) {
      request.params.put("state", state);
    }
    return this;
  }

  public FullSearchBuilder setSteeringWheel(String steeringWheel) {
    if (steeringWheel != null && steeringWheel.length() != 0) {
      request.params.put("steering_wheel", steeringWheel);
    }
    return this;
  }

  public FullSearchBuilder setGearType(String gearType) {
    if (gearType != null && gearType.length() != 0) {
      request.params.put("gear_type", gearType);
    }
    return this;
  }

  public FullSearchBuilder setColor(String color) {
    if (color != null && color.length() != 0) {
      request.params.put("color", color);
    }
    return this;
  }

  public FullSearchBuilder setAirbag(String airbag) {
    if (airbag != null && airbag.length() != 0) {
      request.params.put("airbag", airbag);
    }
    return this;
  }

  public FullSearchBuilder setClimate(String climate) {
    if (climate != null && climate.length() != 0) {
      request.params.put("climate", climate);
    }
    return this;
  }

  public FullSearchBuilder setEngineType(String engineType) {
    if (engineType != null && engineType.length() != 0) {
      request.params.put("engine_type", engineType);
    }
    return this;
  }

  /**
   * Displacement bounds are passed through as strings with no numeric check.
   */
  public FullSearchBuilder setDisplacementFrom(String displacementFrom) {
    if (displacementFrom != null && displacementFrom.length() != 0) {
      request.params.put("displacement_from", displacementFrom);
    }
    return this;
  }

  public FullSearchBuilder setDisplacementTo(String displacementTo) {
    if (displacementTo != null && displacementTo.length() != 0) {
      request.params.put("displacement_to", displacementTo);
    }
    return this;
  }

  public FullSearchBuilder setKmAgeTo(String kmAgeTo) {
    if (kmAgeTo != null && kmAgeTo.length() != 0) {
      request.params.put("km_age_to", kmAgeTo);
    }
    return this;
  }

  /**
   * Only true adds the key, with the value "on"; false never removes a flag set earlier, and the
   * three flag setters below work the same way.
   */
  public FullSearchBuilder setXenonHeadLights(boolean xenonHeadLights) {
    if (xenonHeadLights) {
      request.params.put("xenon_head_lights", "on");
    }
    return this;
  }

  public FullSearchBuilder setAbs(boolean abs) {
    if (abs) {
      request.params.put("abs", "on");
    }
    return this;
  }

  public FullSearchBuilder setImage(boolean image) {
    if (image) {
      request.params.put("image", "on");
    }
    return this;
  }

  public FullSearchBuilder setInStock(boolean inStock) {
    if (inStock) {
      request.params.put("in_stock", "on");
    }
    return this;
  }

  public FullSearchRequest build() {
    if (ids != null) {
      StringBuilder builder = new StringBuilder();
      for (String id : ids) {
        builder.append(id).append(",");
      }
      builder.setLength(builder.length() - 1);
      request.params.put("id", builder.toString());
    }
    return request;
  }
}
