/*
 * Supplies fixed equalizer preset tables: three name lists and six numeric tables, in standard,
 * reverb and extra groups, each group with a full and a compact table. Every row begins with a
 * string resource id from R.string and continues with per-band integers, ten in the full tables
 * and five in the compact ones. Each name list holds the same identifiers as the resource ids in
 * its group's rows, in the same order, so a name index selects the matching row. No state is kept,
 * and each call builds and returns new arrays.
 */
package app.equalizer.preset;

import music.amplifier.volume.booster.equalizer.R;

 public class EqualizerPresets {
     /**
      * Twenty-three entries, and entry i names row i of getPresetBands and getCompactPresetBands.
      * For example, index 1, effect_Normal, pairs with the row whose column 0 is
      * R.string.effect_Normal. Index 0 is the user-defined slot, whose rows are all zeros in both
      * tables, as are the Straightness rows at index 4.
      */
     public  static  String[] getEffectNames() {
         return new String[]{
                 "zenlelor_effect_user_defined",
                 "effect_Normal",
                 "effect_Classical",
                 "effect_Dance",
                 "effect_Straightness",
                 "effect_Folk",
                 "effect_Heavy_Metal",
                 "effect_Hip_Hop",
                 "effect_Jazz",
                 "effect_Pop",
                 "effect_Rock",
                 "effect_Acoustic",
                 "effect_Bass_Boost",
                 "effect_TrebleBoost",
                 "effect_Vocal_Boost",
                 "effect_HeadPhone",
                 "effect_Deep",
                 "effect_Electronic",
                 "effect_Latin",
                 "effect_Loud",
                 "effect_Lounge",
                 "effect_Piano",
                 "effect_RB",
         };
     }
     /**
      * Twenty-three rows of eleven ints: column 0 is the resource id, so band k sits at row[k +
      * 1]. Band values here run from -700 (Classical) to 1200 (Vocal Boost, last band). Worked
      * example: getPresetBands()[12] is Bass Boost, whose bands are 600, 400, 600, 200 followed by
      * six zeros, so its first band is row[1] = 600.
      */
     public  static int[][] getPresetBands() {
         // The array literal is evaluated on every call, so a caller that edits a returned row
         // changes only its own copy.
         return new int[][] {
            new int[]{R.string.zenlelor_effect_user_defined,0,0,0,0,0,0,0,0,0,0},
             new int[]{R.string.effect_Normal,200,0,0,0,0,0,0,0,-100,100},
            new int[]{R.string.effect_Classical,0,0,0,0,0,0,-600,-600,-600,-700},
            new int[]{R.string.effect_Dance,800,600,200,0,0,-400,-600,-600,0,0},
            new int[]{R.string.effect_Straightness,0,0,0,0,0,0,0,0,0,0},
            new int[]{R.string.effect_Folk,0,300,0,0,100,400,500,600,0,0},
            new int[]{R.string.effect_Heavy_Metal,-200,500,400,-200,-200,-100,200,300,100,400},
            new int[]{R.string.effect_Hip_Hop,600,500,800,200,0,0,0, 0, 0,0},
            new int[]{R.string.effect_Jazz,300,300,100,200,-100, -100, 0, 100,200,400},
            new int[]{R.string.effect_Pop,-100,0,0,100,400,300,100,0,-100,100},
            new int[]{R.string.effect_Rock,500,200,-300,-600, -300,300,600, 800,800,800},
            new int[]{R.string.effect_Acoustic,400,400,200,200,0,100,200, 300,100,300},
            new int[]{R.string.effect_Bass_Boost,600,400,600,200,0,0,0, 0, 0,0},
            new int[]{R.string.effect_TrebleBoost,900,900,900,500,0,400,1100, 1100, 1100,1100},
            new int[]{R.string.effect_Vocal_Boost,1000,1000,500,-500,-300,200,800, 1000, 1100,1200},
            new int[]{R.string.effect_HeadPhone,200,200,0,0,200,300,400, 500, 0,0},
            new int[]{R.string.effect_Deep,0,0,200,600,600,600,200, 0, 0,0},
            new int[]{R.string.effect_Electronic,400,400,300,200,-100, -100, 0, 100,300,400},
            new int[]{R.string.effect_Latin,400,300,-400,-600,0, 0, 300, 400,400,500},
            new int[]{R.string.effect_Loud,-400,0,500,600,700,600,300,200,100,0},
            new int[]{R.string.effect_Lounge,200,0,-200,-400,-200,200,500,700,800,900},
            new int[]{R.string.effect_Piano,0,300,0,0,100,400,500,300,0,100},
             new int[]{R.string.effect_RB,200,600,400,0,-200, -100, 200, 200,100,300},
         };
     }
     /**
      * Holds the same twenty-three presets in the same order as getEffectNames, but each row has
      * the id plus five band values, so band k is still row[k + 1], with k from 0 to 4. These
      * values are set on their own rather than derived from the ten-band table. Classical is 500,
      * 300, -200, 400, 400 here but starts with six zeros in getPresetBands. Not every value is a
      * multiple of 100; for example, Vocal Boost uses 280 and Deep uses -480.
      */
     public  static int[][] getCompactPresetBands() {
         return new int[][] {
                 new int[]{R.string.zenlelor_effect_user_defined,0,0,0,0,0},
                 new int[]{R.string.effect_Normal,300,0,0,0,300},
                 new int[]{R.string.effect_Classical,500, 300,-200,400, 400},
                 new int[]{R.string.effect_Dance,600, 0,200,400, 100},
                 new int[]{R.string.effect_Straightness,0,0,0,0,0},
                 new int[]{R.string.effect_Folk,300,0,0,200,-100},
                 new int[]{R.string.effect_Heavy_Metal,400,100,900,300,0},
                 new int[]{R.string.effect_Hip_Hop,500,300,0, 100, 300},
                 new int[]{R.string.effect_Jazz,400,200,-200, 200, 500},
                 new int[]{R.string.effect_Pop,-100, 200,500, 100,-200},
                 new int[]{R.string.effect_Rock,500, 300,-100, 300,500},
                 new int[]{R.string.effect_Acoustic,500, 300,200, 400,400},
                 new int[]{R.string.effect_Bass_Boost,600,400,100,0,0},
                 new int[]{R.string.effect_TrebleBoost,0,0,100, 400,600},
                 new int[]{R.string.effect_Vocal_Boost,-300, -200,300, 280, -100},
                 new int[]{R.string.effect_HeadPhone,600, 500,0, 300, 50},
                 new int[]{R.string.effect_Deep,500,50,350,0,-480},
                 new int[]{R.string.effect_Electronic,500, 30,0,30,500},
                 new int[]{R.string.effect_Latin,350, 0,-100,-50, 300},
                 new int[]{R.string.effect_Loud,550, 0,-120,-400,300},
                 new int[]{R.string.effect_Lounge,-300,0,300,-100,100},
                 new int[]{R.string.effect_Piano, 300, 200, 250, 420, 410},
                 new int[]{R.string.effect_RB,520, 300,-300, 250, 400},
         };
     }

     /**
      * 获取混响名称
      * @return
      */
     public  static String[] getReverbNames() {

         // Six entries, and entry i names row i of both getReverbPresetBands and
         // getReverbCompactBands.
         return new String[] {
                 "equalizer_reverb_small_room",
                 "equalizer_reverb_middle_room",
                 "equalizer_reverb_large_room",
                 "equalizer_reverb_middle_hall",
                 "equalizer_reverb_large_hall",
                 "equalizer_reverb_plate"
         };
     }


     /**
      * Eleven entries, Gather through Country, matching the rows of getExtraPresetBands one to
      * one.
      */
     public  static String[] getExtraEffectNames() {

         return new String[] {
                 "effect_Gather",
                 "effect_Rap",
                 "effect_Enhance",
                 "effect_ACG",
                 "effect_Slow",
                 "effect_Flow_Bass",
                 "effect_Electronic_Bass",
                 "effect_DJ",
                 "effect_Live",
                 "effect_Vocals",
                 "effect_Country"
         };
     }

     /**
      * 混响预设数据
      * @return
      */
     public  static int[][] getReverbPresetBands() {

           // Six rows of eleven ints. Band values here stay within -1500 to 1500, and many sit
           // exactly on those limits; for example, the plate row is five bands at -1500 followed
           // by five at 1500.
           return new int[][]{

            new int[]{R.string.equalizer_reverb_small_room,-1500,-1500,-1500,1500,1500,1500,1500,-1500,200,1500},
            new int[]{R.string.equalizer_reverb_middle_room,0,0,0,1500,1500,1500,1500,300,1500, 300},
            new int[]{R.string.equalizer_reverb_large_room,-300,-300,-300,-300, 1000,1000,-300, 1200, 1200,1200},
            new int[]{R.string.equalizer_reverb_middle_hall, 500, 500, 500, 500,1500,1500,1500,1500,300,-1500},
            new int[]{R.string.equalizer_reverb_large_hall, -1500,-1500,-1500,-1500,1500,1500,1500,0,-1500,-1500},
            new int[]{R.string.equalizer_reverb_plate,-1500,-1500,-1500,-1500,-1500,1500,1500,1500,1500,1500},
        };

     }


     /**
      * 预设数据
      * @return
      */
     public  static int[][] getExtraPresetBands() {

         // Eleven rows of eleven ints in the order of getExtraEffectNames. Band values span -800
         // (Flow Bass, Electronic Bass) to 1000 (Enhance, Electronic Bass).
         return new int[][]{
                 new int[]{R.string.effect_Gather,600,600,0,0,0, 0, 0, 0,600, 600},
                 new int[]{R.string.effect_Rap,500,500,400,0,200,100,300,0,300,400},
                 new int[]{R.string.effect_Enhance,700,800,900,500,0,400,1000, 900, 800,800},
                 new int[]{R.string.effect_ACG,400,600,300,0,0,200,500, 100, 100,400},
                 new int[]{R.string.effect_Slow,500,400,200,0,-200,0,300, 600, 700,800},
                 new int[]{R.string.effect_Flow_Bass,200,0,-400,-800,-800,-600,-600,-800,-400,-600},
                 new int[]{R.string.effect_Electronic_Bass,1000,500,-300,-500,-700,-800,-800,-700,-500,-300},
                 new int[]{R.string.effect_DJ,0,0,500,800,0,500,200,400,100,400},
                 new int[]{R.string.effect_Live,500,500,600,0,-100,0,300,400,600,500},
                 new int[]{R.string.effect_Vocals,-200,-300,-300,0,100,400,300,200,-100,-200},
                 new int[]{R.string.effect_Country,500,600,200,-500,100, 100, -500, 300,800,500},
         };
      }

     /**
      * 紧凑预设
      * @return
      */
     public  static int[][] getReverbCompactBands() {
         // Six rows of the id plus five bands, in the order of getReverbNames, with values again
         // inside -1500 to 1500.
         return new int[][] {
                 new int[]{R.string.equalizer_reverb_small_room, -1500,1500,0,-1500,-1500},
                 new int[]{R.string.equalizer_reverb_middle_room, -900,100,900,-600,-600},
                 new int[]{R.string.equalizer_reverb_large_room, 1500,1500,1500,0,1500},
                 new int[]{R.string.equalizer_reverb_middle_hall, -400,0,1500, 200, -1500},
                 new int[]{R.string.equalizer_reverb_large_hall, -300,0,1500, 1500, 1500},
                 new int[]{R.string.equalizer_reverb_plate, 0,-1500,-1200,700,-100},
         };
     }

     public  static int[][] getExtraCompactPresets() {
         // Ten rows, Rap through Country, with no Gather row, so row i here carries the id of
         // getExtraEffectNames()[i + 1]; for example, row 0 is Rap, which is name index 1. Pairing
         // these rows with the eleven-entry name list or table goes through the id in column 0,
         // not the position.
         return new int[][] {
                 new int[]{R.string.effect_Rap,500,200,200,100,400},
                 new int[]{R.string.effect_Enhance,900,500,400,900,900},
                 new int[]{R.string.effect_ACG,600,0,200,100,400},
                 new int[]{R.string.effect_Slow,400,0,0,500,800},
                 new int[]{R.string.effect_Flow_Bass,200,-800,-600,-800,-600},
                 new int[]{R.string.effect_Electronic_Bass,700,-600,-800,-700,-400},
                 new int[]{R.string.effect_DJ,0,800,500,400,400},
                 new int[]{R.string.effect_Live,500, 0, 0, 400, 500},
                 new int[]{R.string.effect_Vocals,-300,0,400, 200, -200},
                 new int[]{R.string.effect_Country,600,-500,100, 200, 500},
         };
     }
     }
