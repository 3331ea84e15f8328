/*
 * Parallel tables for the voice effect presets: a name, icon, enabled flag and parameter row share
 * one index, so all four arrays must keep twenty entries in the same order.
 */
package unnamed;

import com.rendazo.voicechanger.audiorecorder.R;

public class VoiceEffectPresets {

    public static final String[] effectNames = {
            "Normal", "Female", "male",
            "Chipmunk", "Karaoke", "Baby", "Bee", "Monster",
            "Fast", "Slow", "Cave",
            "Alien", "Transformer", "Devil", "Ghost", "Radio", "Rain",
            "Bass", "Mid", "Telephone",
    };

    public static final int[] effectIcons = {
            R.drawable.ic_nomal, R.drawable.ic_female, R.drawable.ic_male,
            R.drawable.ic_chipmunk, R.drawable.ic_karaoke, R.drawable.ic_baby, R.drawable.ic_bee_png, R.drawable.ic_monster, R.drawable.ic_fast, R.drawable.ic_slow, R.drawable.ic_cave,
            R.drawable.ic_alien, R.drawable.ic_transformer, R.drawable.ic_devil, R.drawable.ic_ghost, R.drawable.ic_radio, R.drawable.ic_rain,
            R.drawable.ic_bass, R.drawable.ic_mid, R.drawable.ic_phone,
    };

    /**
     * All presets start disabled; the array is final, but its elements can still be changed.
     */
    public static final boolean[] effectEnabled = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Each row holds ten values between 0 and 100, indexed like effectNames, and the first value
     * is 70 in every row. Presets differ from the Normal row in a few columns: for example, Female
     * changes the third value from 50 to 90, and Slow changes the second from 50 to 25.
     */
    public static final float[][] effectParams = {
            {70F, 50F, 50F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//0Normal
            {70F, 50F, 90F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//1Female
            {70F, 50F, 0F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//2Male
            {70F, 57F, 75F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//3Chipmunk,
            {70F, 50F, 50F, 70F, 74F, 41F, 58F, 74F, 0F, 0F},//4Karaoke,
            {70F, 50F, 80F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//5Baby
            {70F, 62F, 90F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//6Bee
            {70F, 36F, 25F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//7Monster,
            {70F, 58F, 50F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//Fast,
            {70F, 25F, 50F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//Slow,
            {70F, 51F, 50F, 85F, 0F, 50F, 50F, 50F, 0F, 0F},//Cave,
            {70F, 40F, 65F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//Alien
            {70F, 50F, 15F, 0F, 0F, 50F, 50F, 50F, 0F, 0F},//Transformer
            {70F, 34F, 30F, 70F, 0F, 70F, 50F, 0F, 0F, 0F},//Devil
            {70F, 34F, 12F, 75F, 0F, 50F, 50F, 0F, 0F, 0F},//Ghost,
            {70F, 50F, 50F, 0F, 0F, 50F, 50F, 50F, 50F, 20F},//Radio,
            {70F, 50F, 50F, 0F, 0F, 50F, 50F, 50F, 0F, 10F},//Rain
            {70F, 50F, 50F, 0F, 0F, 95F, 35F, 0F, 0F, 0F},//Bass
            {70F, 50F, 50F, 0F, 0F, 0F, 60F, 0F, 0F, 0F},//Mid
            {70F, 50F, 50F, 0F, 0F, 0F, 10F, 100F, 0F, 0F},//Telephone
    };
}
