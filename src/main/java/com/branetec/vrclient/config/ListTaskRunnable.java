/*
 * Wraps NetUtils.writeList(name, list) as a Runnable so the write can be handed to another thread;
 * exceptions are printed and swallowed.
 */
package com.branetec.vrclient.config;

import java.util.List;

final class ListTaskRunnable implements  Runnable{
    final String name;
    final List list;

        ListTaskRunnable(String name, List list) {
            this.name = name;
            this.list = list;
        }

        @Override
        public void run() {
            try{
                NetUtils.writeList(this.name,this.list);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
