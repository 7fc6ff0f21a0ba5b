/*
 * Response body carrying two ints, power_value and current_steal_num, each 0 until set and read
 * independently through its own getter.
 */
package com.lanravio.alliance.api.response;

public class LoveEnergyPicked implements ResponseBody {

    private int power_value; //偷取到的爱心值

    private int current_steal_num;

    public int getPower_value() {
        return power_value;
    }

    public void setPower_value(int power_value) {
        this.power_value = power_value;
    }

    public int getCurrent_steal_num() {
        return current_steal_num;
    }

    public void setCurrent_steal_num(int current_steal_num) {
        this.current_steal_num = current_steal_num;
    }
}
