/*
 * Represents a time of day as minutes after midnight. Durations can be added or subtracted with
 * wrap-around at midnight, and the time converts to and from hh:mm text.
 */
package com.velralor.odsl.var.basic;

import com.velralor.odsl.annotations.ODSLProperty;
import com.velralor.odsl.var.BaseVar;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarType;

import java.text.DecimalFormat;

public class VarTimeOfDay extends BaseVar {
   private String _id;
   @ODSLProperty(description = "The number of minutes from midnight")
   private int minutes;

   public VarTimeOfDay() { }

   @Override
   public VarType getType() {
      return VarType.TimeOfDay;
   }

   @Override
   public String getId() {
      return _id;
   }

   @Override
   public Var set_Id(String id) {
      this._id = id;
      return this;
   }

   public int getMinutes() {
      return minutes;
   }

   public VarTimeOfDay setMinutes(int minutes) {
      this.minutes = minutes;
      return this;
   }

   public VarTimeOfDay add(VarDuration dur) {
      // The duration is taken in whole minutes, dropping leftover seconds, and the sum wraps once
      // past 1440; e.g. 23:00 (1380) plus 120 minutes is 1500, which wraps to 60, shown as 01:00.
      int min = (int) (dur.getDuration().getSeconds() / 60);
      int m = minutes + min;
      if (m >= 1440)
         m -= 1440;
      return new VarTimeOfDay().setMinutes(m);
   }

   public VarTimeOfDay subtract(VarDuration dur) {
      int min = (int) (dur.getDuration().getSeconds() / 60);
      // Subtracts whole minutes and adds 1440 once if the result falls below midnight, e.g. 00:30
      // minus 60 minutes gives -30, then 1410, which is 23:30.
      int m = minutes - min;
      if (m < 0)
         m += 1440;
      return new VarTimeOfDay().setMinutes(m);
   }

   @ODSLProperty(description = "Set the time in the format hh:mm")
   public VarTimeOfDay setTime(String time) {
      // Accepts hh:mm, e.g. 10:05 gives 605, or a single number taken as minutes; any other number
      // of parts uses only the first.
      String parts[] = time.split(":");
      if (parts.length == 2) {
         int hour = Integer.parseInt(parts[0]);
         int min = Integer.parseInt(parts[1]);
         this.minutes = hour * 60 + min;
      } else {
         this.minutes = Integer.parseInt(parts[0]);
      }
      return this;
   }

   @Override
   public String toString() {
      // Splits the minutes into hours and remainder, each padded to two digits, so 605 prints as
      // 10:05.
      int hour = minutes / 60;
      int min = minutes - hour * 60;
      DecimalFormat df = new DecimalFormat("00");
      return df.format(hour) + ":" + df.format(min);
   }

   @Override
   public Var _clone() {
      return new VarTimeOfDay().setMinutes(minutes);
   }
}
