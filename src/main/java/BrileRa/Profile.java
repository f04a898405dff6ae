package BrileRa;

/**
 * Stores connection settings for the multipath core in a native object named by refnum. These
 * include service and protocol mode, remote host and port, interface list, congestion and
 * encryption choices, authentication strings, direct-routing flags, timeouts and handshake
 * options. The object is passed to BrileRa.startMultipathCore along with a DebugProfile. Every
 * getter and setter is a native call, so equals, hashCode and toString each make one native read
 * per field (21 fields).
 */
public final class Profile implements go.Seq.Proxy {
	static {
		// Runs BrileRa's static initializer before any native call here.
		BrileRa.touch();
	}

	private final int refnum;

	public Profile(int refnum) {
		this.refnum = refnum;
		go.Seq.trackGoRef(refnum, this);
	}

	public Profile() {
		// Takes the refnum of a freshly allocated native Profile.
		this.refnum = __New();
		go.Seq.trackGoRef(refnum, this);
	}

	// 服务模式
	public final native long getServiceMode();

	public final native void setServiceMode(long ServiceMode);

	// remote host 域名
	public final native String getRemoteAddr();

	public final native void setRemoteAddr(String RemoteAddr);

	// 端口
	public final native long getPort();

	public final native void setPort(long Port);

	// 协议模式
	// 	0 全局模式
	// 	1 绑网
	// 	2 冗余模式
	// 	3 极速模式
	// 	100 直连模式
	public final native long getMode();

	/**
	 * Accepts the same values as the BrileRa mode constants, e.g. setMode(BrileRa.DirectMode)
	 * stores 100.
	 */
	public final native void setMode(long Mode);

	// 使用的网络设备列表，如 eth0,eth1
	public final native String getAggregatedIfaces();

	/**
	 * Takes one comma-separated string, not a list, e.g. eth0,eth1.
	 */
	public final native void setAggregatedIfaces(String AggregatedIfaces);

	// 拥塞控制算法
	public final native long getCongestionMode();

	public final native void setCongestionMode(long CongestionMode);

	// 加密模式
	public final native long getEncryptionMode();

	public final native void setEncryptionMode(long EncryptionMode);

	public final native long getSessionNum();

	public final native void setSessionNum(long SessionNum);

	// sts 鉴权Token
	public final native String getToken();

	public final native void setToken(String Token);

	// cam 鉴权id
	public final native String getKeyID();

	public final native void setKeyID(String KeyID);

	// cam 鉴权密文
	public final native String getCipherText();

	public final native void setCipherText(String CipherText);

	// cam 鉴权签名
	public final native String getSignature();

	public final native void setSignature(String Signature);

	public final native boolean getTcpDirect();

	public final native void setTcpDirect(boolean TcpDirect);

	public final native boolean getUdpDirect();

	public final native void setUdpDirect(boolean UdpDirect);

	// dns直接往dns服务器发包
	public final native boolean getDnsDirect();

	public final native void setDnsDirect(boolean DnsDirect);

	// 断连最大重试时间
	public final native long getMaxReconnectTimeout();

	public final native void setMaxReconnectTimeout(long MaxReconnectTimeout);

	// 收发超时
	public final native long getUdpTimeout();

	public final native void setUdpTimeout(long UdpTimeout);

	// 开启帧级自适应
	public final native boolean getMpm();

	public final native void setMpm(boolean Mpm);

	// 开启私有ip地址
	public final native boolean getAllowPrivate();

	public final native void setAllowPrivate(boolean AllowPrivate);

	// 设置服务器域名做第一次握手的sni
	public final native String getServerName();

	public final native void setServerName(String ServerName);

	// 启用多路径握手
	public final native boolean getEnableMultipathHandshake();

	public final native void setEnableMultipathHandshake(boolean EnableMultipathHandshake);

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Profile)) {
			return false;
		}
		Profile that = (Profile) o;
		// Short-circuits, so getters after the first differing field are not called.
		boolean eq = true;
		eq = eq && this.getServiceMode() == that.getServiceMode();
		// String fields use Objects.equals so that null values compare without throwing; numeric
		// and boolean fields use ==.
		eq = eq && java.util.Objects.equals(this.getRemoteAddr(), that.getRemoteAddr());
		eq = eq && this.getPort() == that.getPort();
		eq = eq && this.getMode() == that.getMode();
		eq = eq && java.util.Objects.equals(this.getAggregatedIfaces(), that.getAggregatedIfaces());
		eq = eq && this.getCongestionMode() == that.getCongestionMode();
		eq = eq && this.getEncryptionMode() == that.getEncryptionMode();
		eq = eq && java.util.Objects.equals(this.getToken(), that.getToken());
		eq = eq && this.getSessionNum() == that.getSessionNum();
		eq = eq && java.util.Objects.equals(this.getKeyID(), that.getKeyID());
		eq = eq && java.util.Objects.equals(this.getCipherText(), that.getCipherText());
		eq = eq && java.util.Objects.equals(this.getSignature(), that.getSignature());
		eq = eq && this.getTcpDirect() == that.getTcpDirect();
		eq = eq && this.getUdpDirect() == that.getUdpDirect();
		eq = eq && this.getDnsDirect() == that.getDnsDirect();
		eq = eq && this.getMaxReconnectTimeout() == that.getMaxReconnectTimeout();
		eq = eq && this.getUdpTimeout() == that.getUdpTimeout();
		eq = eq && this.getMpm() == that.getMpm();
		eq = eq && this.getAllowPrivate() == that.getAllowPrivate();
		eq = eq && java.util.Objects.equals(this.getServerName(), that.getServerName());
		eq = eq && this.getEnableMultipathHandshake() == that.getEnableMultipathHandshake();
		return eq;
	}

	@Override
	public int hashCode() {
		// Hashes the 21 values in the same order equals compares them.
		return java.util.Arrays.hashCode(new Object[] { getServiceMode(), getRemoteAddr(), getPort(), getMode(), getAggregatedIfaces(), getCongestionMode(), getEncryptionMode(), getToken(), getSessionNum(), getKeyID(), getCipherText(), getSignature(), getTcpDirect(), getUdpDirect(), getDnsDirect(), getMaxReconnectTimeout(), getUdpTimeout(), getMpm(), getAllowPrivate(), getServerName(), getEnableMultipathHandshake() });
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("Profile").append("{");
		b.append("ServiceMode:").append(getServiceMode()).append(",");
		b.append("RemoteAddr:").append(getRemoteAddr()).append(",");
		b.append("Port:").append(getPort()).append(",");
		b.append("Mode:").append(getMode()).append(",");
		b.append("AggregatedIfaces:").append(getAggregatedIfaces()).append(",");
		b.append("CongestionMode:").append(getCongestionMode()).append(",");
		b.append("EncryptionMode:").append(getEncryptionMode()).append(",");
		b.append("Token:").append(getToken()).append(",");
		b.append("SessionNum:").append(getSessionNum()).append(",");
		b.append("KeyID:").append(getKeyID()).append(",");
		b.append("CipherText:").append(getCipherText()).append(",");
		b.append("Signature:").append(getSignature()).append(",");
		b.append("TcpDirect:").append(getTcpDirect()).append(",");
		b.append("UdpDirect:").append(getUdpDirect()).append(",");
		b.append("DnsDirect:").append(getDnsDirect()).append(",");
		b.append("MaxReconnectTimeout:").append(getMaxReconnectTimeout()).append(",");
		b.append("UdpTimeout:").append(getUdpTimeout()).append(",");
		b.append("Mpm:").append(getMpm()).append(",");
		b.append("AllowPrivate:").append(getAllowPrivate()).append(",");
		b.append("ServerName:").append(getServerName()).append(",");
		b.append("EnableMultipathHandshake:").append(getEnableMultipathHandshake()).append(",");
		// Every field is printed, each followed by a comma, e.g.
		// Profile{ServiceMode:0,...,EnableMultipathHandshake:false,}.
		return b.append("}").toString();
	}

	@Override
	public final int incRefnum() {
		// Bumps go.Seq's count for refnum before returning it.
		go.Seq.incGoRef(refnum, this);
		return refnum;
	}

	private static native int __New();
}
