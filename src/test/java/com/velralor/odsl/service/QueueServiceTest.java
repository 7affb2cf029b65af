package com.velralor.odsl.service;

import static com.velralor.odsl.Scripts.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.Scripts;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.bean.Queue;

import org.junit.jupiter.api.Test;

class QueueServiceTest {

    @Test
    void aQueueDefinitionIsSavedAndReadBackByItsName() {
        OpenDSLContext c = Scripts.run(String.join("\n",
                "q = Queue(\"orders\")",
                "q.description = \"Orders to book\"",
                "q.handler = \"booking\"",
                "save q",
                "back = ${queue:\"orders\"}",
                "name = back.queue",
                "description = back.description",
                ""));
        assertEquals("orders", value(c, "name"));
        assertEquals("Orders to book", value(c, "description"));
        Object back = ((VarObjectWrapper) c.getVariable("back")).getPresent();
        assertEquals(Queue.class, back.getClass());
    }
}
