/*
 * Stand-in for the anti-cheat client's callback type, which no registry serves.
 */
package com.wellbia.xigncode;

public class XigncodeClientSystem {
    public interface Callback {
        int SendPacket(byte[] param);

        void OnHackDetected(int code, String info);

        void OnLog(String msg);
    }
}
