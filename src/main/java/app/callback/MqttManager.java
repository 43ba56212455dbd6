/*
 * Keeps one Paho MqttClient in a static singleton and drives its whole lifecycle. connect builds a
 * new client and options, registers a ConnectCallback holding the same arguments, and then
 * connects. On every completed connection the callback subscribes on a new thread to the one topic
 * given to connect at QoS 0, and publishes a JSON order flag to $SYS/enableOrderMsg at QoS 1.
 * Incoming payloads are turned into strings and passed with their topic to messageListener. A lost
 * connection closes the client and calls connect again, counted in the shared reconnectCount;
 * disconnect shuts the client and clears instance so the next getInstance builds a fresh manager.
 */
package app.callback;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {
    /**
     * Gets the generated id appended in the constructor; connect uses its own clientId parameter,
     * not this field.
     */
    public String clientId = "YOUR_CLIENT_ID_PREFIX";
    public MqttClient client;
    public MqttConnectOptions connectOptions;

    /**
     * Counts reconnects made by connectionLost; it is only increased here, so at most five such
     * attempts happen over this manager's life.
     */
    public int reconnectCount = 0;

    public StringPairCallback messageListener;

    /**
     * Shared manager returned by getInstance; disconnect sets it back to null once a client
     * exists.
     */
    public static MqttManager instance;

    public MqttManager(Context context) {
        // The Context argument is not stored; only the client id is prepared here.
        clientId += MqttClient.generateClientId();
    }

    public static MqttManager getInstance(Context context) {
        Log.d("MQTTManager", "mqttManager=" + instance);
        // Builds the manager on the first call, or after disconnect cleared instance; every other
        // call returns the same object.
        if (instance == null) {
            instance = new MqttManager(context);
            synchronized (Object.class) {
                Log.d("MQTTManager", "synchronized mqttManager=" + instance);
            }
        } else {
            Log.d("MQTTManager", "else mqttManager=" + instance);
        }
        return instance;
    }

    public void connect(String host, String clientId, String instanceId, String accessKey, String password, String topicSelected) {
        // The password is left out of the log and written as *** in its place.
        Log.d("MQTTManager", "开始连接MQtt host====" + host + "  clientId====" + clientId + "  instanceId====" + instanceId + "  accessKey====" + accessKey + "   token=====***");
        try {
            // Every call replaces the client field with a new client whose in-flight state lives
            // only in memory and is lost with the process.
            client = new MqttClient(host, clientId, new MemoryPersistence());
            connectOptions = new MqttConnectOptions();

            // A clean session drops subscriptions on each connect, so connectComplete has to
            // subscribe again every time.
            connectOptions.setCleanSession(true);

            // The user name joins three parts with '|', e.g. accessKey "ak1" and instanceId "i1"
            // give "Token|ak1|i1".
            connectOptions.setUserName("Token|" + accessKey + "|" + instanceId);
            connectOptions.setPassword(password.toCharArray());
            // Both values are in seconds.
            connectOptions.setConnectionTimeout(30);
            connectOptions.setKeepAliveInterval(30);
            // Paho also reconnects on its own, and connectComplete then runs with reconnect true
            // and subscribes again.
            connectOptions.setAutomaticReconnect(true);

            // MQTT 3.1.1
            connectOptions.setMqttVersion(4);

            // The callback keeps copies of all six arguments, with the password stored as token,
            // so connectionLost can rebuild the same connection.
            client.setCallback(new ConnectCallback(host, clientId, instanceId, accessKey, password, topicSelected));
            // Blocks until the broker accepts or the attempt fails; a failure is only logged, and
            // the client field stays set to the unconnected client.
            client.connect(connectOptions);
            Log.d("MQTTManager", "ClientId=" + client.getClientId());
        } catch (MqttException e) {
            e.printStackTrace();
            Log.e("MQTTManager", "connect MqttException: " + e);
        }
    }

    /**
     * Non-static inner class, so it reads and writes the outer manager's client, reconnectCount
     * and messageListener.
     */
    public class ConnectCallback implements MqttCallbackExtended {
        public String host;
        public String clientId;
        public String instanceId;
        public String accessKey;
        public String token;
        public String topic;

        public ConnectCallback(String host, String clientId, String instanceId, String accessKey, String token, String topic) {
            this.host = host;
            this.clientId = clientId;
            this.instanceId = instanceId;
            this.accessKey = accessKey;
            this.token = token;
            this.topic = topic;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.d("MQTTManager", "connectComplete======");

            // Subscribing on its own thread lets connectComplete return without waiting for the
            // broker, so the publish below may run before the subscription is done.
            new Thread(() -> {
                try {
                    // 订阅逻辑
                    // 订阅是以数组形式执行的
                    // 每个订阅可以只对应于一个主题
                    String[] topics = new String[1];
                    topics[0] = this.topic;
                    int[] qos = new int[1];
                    // QoS 0 asks for at-most-once delivery on this topic.
                    qos[0] = 0;
                    client.subscribe(topics, qos);
                } catch (MqttException e1) {
                    e1.printStackTrace();
                }

            }).start();

            // Sends the payload {"order":"true"} on the callback thread each time a connection
            // completes.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order", "true");
                String msg = jsonObject.toString();
                MqttMessage mqttMessage = new MqttMessage(msg.getBytes());
                mqttMessage.setQos(1);
                // 开启顺序消息
                client.publish("$SYS/enableOrderMsg", mqttMessage);
            } catch (MqttException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.e("MQTTManager", "connectionLost: " + cause);
            // 尝试指定次数的重新连接

            if (reconnectCount < 5) {
                // Runs only while the count is below 5: counts 0 to 4 each make one more attempt,
                // and every later loss is just logged.
                reconnectCount += 1;
                Log.d("MQTTManager", "断开连接，重新连接" + reconnectCount + "次" + cause);
                try {
                    // The old client is closed before connect builds a new one; if close throws,
                    // connect is skipped for this loss.
                    client.close();
                    connect(host, clientId, instanceId, accessKey, token, topic);
                } catch (MqttException e) {
                    e.printStackTrace();
                    Log.d("MQTTManager", "断开连接，重新连接异常：" + e.getMessage());
                }
            }

        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload bytes are decoded with the platform default charset, both for the log
            // and for the listener.
            Log.d("MQTTManager", "接收消息==" + new String(message.getPayload()));
            if (messageListener!=null){
                messageListener.onResult(topic,new String(message.getPayload()));
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // 在消息被broker接收并且客户端收到确认时执行回调(qos>0)
            Log.d("MQTTManager", "发布消息成功的回调" + token.isComplete() + "message=====");
        }
    }

    public void setMessageListener(StringPairCallback messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Does nothing until connect has created a client; publish failures are printed and not passed
     * on to the caller.
     */
    public void publish2(String topicSelected, String message, boolean isRetain, int qos){
        try {
            if (client!=null){
                String msg=message;
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setQos(qos);
                mqttMessage.setRetained(isRetain);
                mqttMessage.setPayload(msg.getBytes());
                Log.d("MQTTManager", "topic=" + topicSelected + "--msg=" + msg+"--isRetained"+isRetain);

                client.publish(topicSelected, mqttMessage);
            }
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        // 关闭连接
        if (client != null) {
            try {
                // Disconnects only a live client, but close below runs either way, each in its own
                // try so one failure does not skip the other.
                if (client.isConnected()) {
                    client.disconnect();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
            try {
                client.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            // Clearing the singleton means a later getInstance creates a new manager with
            // reconnectCount back at 0.
            instance = null;
        }
    }
}
