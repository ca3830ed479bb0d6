/*
 * Holds three optional strings and serializes only those that a setter has assigned. Each field is
 * written as a presence flag followed by its UTF string when present. readExternal replays the
 * same order through the setters, so the flags come back set.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LabeledFields implements Externalizable {

    private static final long serialVersionUID = 1L;

    /**
     * Record which setters were called; unset fields stay "" and are skipped when writing.
     */
    private boolean labelSet, captionSet, noteSet;
    private String label = "", caption = "", note = "";

    /**
     * @return the lable
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param lable the lable to set
     */
    public LabeledFields setLabel(String lable) {
        this.labelSet = true;
        this.label = lable;
        return this;
    }
    /**
     * @return the caption
     */
    public String getCaption() {
        return caption;
    }

    /**
     * @param caption the caption to set
     */
    public LabeledFields setCaption(String caption) {
        this.captionSet = true;
        this.caption = caption;
        return this;
    }

    /**
     * @param note the note to set
     */
    public LabeledFields setNote(String note) {
        this.noteSet = true;
        this.note = note;
        return this;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The order label, caption, note must match readExternal. Example: with only caption set,
        // this writes false, true, the caption, false.
        out.writeBoolean(labelSet);
        if (labelSet) {
            out.writeUTF(label);
        }
        out.writeBoolean(captionSet);
        if (captionSet) {
            out.writeUTF(caption);
        }
        out.writeBoolean(noteSet);
        if (noteSet) {
            out.writeUTF(note);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        if (in.readBoolean()) {
            // Going through the setter restores labelSet too, so a re-serialized copy writes the
            // same fields.
            setLabel(in.readUTF());
        }
        if (in.readBoolean()) {
            setCaption(in.readUTF());
        }
        if (in.readBoolean()) {
            setNote(in.readUTF());
        }
    }
}
