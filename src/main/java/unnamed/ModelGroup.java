/*
 * Holds one make's list of models and moves it two ways: through a
 * DataOutputStream/DataInputStream pair for caching, and through a Parcel. writeTo and readFrom
 * use the same field order, as do writeToParcel and the parcel constructor. The cache file name
 * and the asset path come from the mark's code. The parcel form begins with a leading int that
 * ModelGroupCreator reads and discards.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Model list entity.
 *
 * You can serialize some ModelGroup and find it by mark code like this
 *
 * markCode = "mercedes"
 * assetPath - "mark_model/model_mercedes"
 *
 */
public class ModelGroup implements Parcelable, CacheEntry {

  private String title;
  private Mark mark;
  /**
   * This field is package-visible, and the list is replaced or cleared in place by setModels and
   * readFrom.
   */
  ArrayList<ModelItem> models;

  public ModelGroup(Mark mark) {
    models = new ArrayList<ModelItem>();
    this.mark = mark;
  }

  public ModelGroup(Mark mark, String title) {
    this(mark);
    this.title = title;
  }

  public Mark getMark() {
    return mark;
  }

  public String getTitle() {
    return title;
  }

  public ArrayList<ModelItem> getModels() {
    return models;
  }

  public void setModels(ArrayList<ModelItem> models) {
    this.models = models;
  }

  public String getFileName() {
    // For mark code "mercedes" this gives "model_mercedes".
    return "model_" + mark.code;
  }
  public String getAssetPath() {
    return "mark_model/" + getFileName();
  }

  public int getMaxAgeMinutes() {
    // This is a constant zero, and the same holds for getVersion below.
    return 0;
  }

  public int getVersion() {
    return 0;
  }

  /**
   * Writes the title, the mark's code, name, offer count and id, then the model count followed by
   * code, name and offer count for each model. readFrom must read in exactly this order.
   */
  public void writeTo(DataOutputStream dos) throws IOException {
    dos.writeUTF(title);
    dos.writeUTF(mark.code);
    dos.writeUTF(mark.name);
    dos.writeInt(mark.offerCount);
    dos.writeInt(mark.id);
    dos.writeInt(models.size());
    for (ModelItem item : models) {
      dos.writeUTF(item.code);
      dos.writeUTF(item.name);
      dos.writeInt(item.offerCount);
    }
  }

  public void readFrom(DataInputStream dis) throws IOException {
    title = dis.readUTF();
    String code = dis.readUTF();
    String name = dis.readUTF();
    int markOfferCount = dis.readInt();
    int markId = dis.readInt();
    // The model rows store no mark, so every model read here is bound to this newly built mark.
    mark = new Mark(code, name, markOfferCount, markId);

    // The list is cleared first, so reading into an existing group replaces its models rather than
    // adding to them.
    models.clear();
    int modelCount = dis.readInt();
    for (int i = 0; i < modelCount; i++) {
      String modelCode = dis.readUTF();
      String modelName = dis.readUTF();
      int modelOfferCount = dis.readInt();
      models.add(new ModelItem(mark, modelCode, modelName, modelOfferCount));
    }
  }

  /**
   * Parcelable implementation
   */

    public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flag) {
    // The leading int 0 exists only so that the creator has something to consume before it calls
    // the parcel constructor.
    parcel.writeInt(describeContents());
    parcel.writeString(title);
    parcel.writeParcelable(mark, 0);
    parcel.writeTypedList(models);
  }

  public static final Parcelable.Creator<ModelGroup> CREATOR = new ModelGroupCreator();

  /**
   * Reads the title, mark and models in the order writeToParcel writes them after the leading int.
   */
  ModelGroup(Parcel parcel) {
    title = parcel.readString();
    mark = parcel.readParcelable(Mark.class.getClassLoader());
    models = new ArrayList<ModelItem>();
    parcel.readTypedList(models, ModelItem.CREATOR);
  }
}
