// The app's bridge is window.HJApp (account.html5.LoginJSEvent). A call takes (params JSON, name of a
// global function); the app answers that function with a JSON string {status, message, data}.
(function () {
  var passUrl = '';
  var finishOnSuccess = true;

  function $(id) { return document.getElementById(id); }

  function showError(message) { $('error').textContent = message || ''; }

  function callApp(method, params, onAnswer) {
    var name = 'hjCallback_' + method;
    window[name] = function (answer) { onAnswer(JSON.parse(answer)); };
    HJApp[method](JSON.stringify(params || {}), name);
  }

  // A call to the pass server, as a form post; the answer is {status, message, data}
  function pass(path, form, onSuccess) {
    var xhr = new XMLHttpRequest();
    xhr.open('POST', passUrl + path);
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    xhr.onload = function () {
      var answer = JSON.parse(xhr.responseText);
      if (answer.status === 0) onSuccess(answer.data); else showError(answer.message);
    };
    xhr.onerror = function () { showError('Network error'); };
    var body = [];
    for (var key in form) body.push(encodeURIComponent(key) + '=' + encodeURIComponent(form[key]));
    xhr.send(body.join('&'));
  }

  // Hands the server's sign-in token to the app, which fetches the user and logs in; platform names
  // a third-party login
  function loggedIn(user, password, platform) {
    var params = {cookie: user.access_token, password: password || ''};
    if (platform) params.platform = platform;
    callApp('account_loginSuccess', params, function (answer) {
      if (answer.status !== 0) showError(answer.message);
      else if (finishOnSuccess) HJApp.navigator_closeWindow('{}', '');
    });
  }

  function showForm(id) {
    var forms = document.querySelectorAll('form');
    for (var j = 0; j < forms.length; j++) forms[j].className = forms[j].id === id ? 'on' : '';
  }

  function values(form) {
    var result = {};
    for (var i = 0; i < form.elements.length; i++) {
      if (form.elements[i].name) result[form.elements[i].name] = form.elements[i].value;
    }
    return result;
  }

  function onSubmit(id, path) {
    $(id).onsubmit = function (e) {
      e.preventDefault();
      showError('');
      var form = values(this);
      pass(path, form, function (user) { loggedIn(user, form.password); });
    };
  }

  var links = document.querySelectorAll('nav a');
  for (var i = 0; i < links.length; i++) {
    links[i].onclick = function (e) {
      e.preventDefault();
      showError('');
      showForm(this.dataset.form);
    };
  }

  onSubmit('password-form', '/login');
  onSubmit('sms-form', '/login/sms');
  onSubmit('register-form', '/register');

  $('send-code').onclick = function () {
    showError('');
    pass('/sms/send', {mobile: $('sms-form').mobile.value}, function () { showError('Code sent'); });
  };

  $('trial').onclick = function () {
    showError('');
    callApp('account_trialLogin', {}, function (answer) {
      if (answer.status === 0) HJApp.navigator_closeWindow('{}', ''); else showError(answer.message);
    });
  };

  $('forget').onclick = function (e) {
    e.preventDefault();
    callApp('account_findPassword', {account: $('password-form').user_name.value}, function () {});
  };

  // A platform's sign-in: the app asks the platform, the pass server signs in its account
  var platforms = document.querySelectorAll('#social button');
  for (var k = 0; k < platforms.length; k++) {
    platforms[k].onclick = function () {
      showError('');
      callApp('account_getSocialInfo', {platform: this.dataset.platform}, function (answer) {
        if (answer.status !== 0) return showError(answer.message);
        var info = answer.data;
        pass('/thirdparty/login', {platform: info.platform, open_id: info.open_id, access_token: info.access_token},
          function (user) { loggedIn(user, '', info.platform); });
      });
    };
  }

  callApp('account_getEnvironment', {}, function (answer) {
    var env = answer.data;
    passUrl = env.api_sld;
    finishOnSuccess = env.finish_on_success;
    if (!env.support_trial) $('trial').style.display = 'none';
    if (!env.register_visible) $('register-link').style.display = 'none';
    if (!env.forget_visible) $('forget').style.display = 'none';
    if (env.phone_login) showForm('sms-form');
    // The platforms the app offers: those it does not report disabled
    var disabled = (env.disabled_platform || '').split(',');
    for (var k = 0; k < platforms.length; k++) {
      if (disabled.indexOf(platforms[k].dataset.platform) >= 0) platforms[k].style.display = 'none';
    }
  });
})();
