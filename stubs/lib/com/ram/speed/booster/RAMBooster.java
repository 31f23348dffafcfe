// Stand-in for RAMBooster (com.ram.speed.booster), not the real library: the app only declares a
// field of this type, so the class is empty.
package com.ram.speed.booster;

public class RAMBooster {
}
